package com.solnodex.infra.tool.vibration

import android.os.VibrationEffect
import android.os.Vibrator
import androidx.core.content.getSystemService
import splitties.init.appCtx

object VibrationUtils {

    /**
     * Vibrates once for [milliseconds] at the default strength; does nothing without a vibrator.
     */
    fun vibrate(milliseconds: Long) {
        val vibrator = appCtx.getSystemService<Vibrator>() ?: return
        if (!vibrator.hasVibrator()) return
        vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE))
    }
}
