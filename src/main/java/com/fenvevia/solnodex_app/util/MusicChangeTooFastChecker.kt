package com.fenvevia.solnodex_app.util

import android.os.SystemClock

/**
 * Guards track changes (next, previous, play at position): a change within MIN_INTERVAL_MS of the
 * last accepted one is refused.
 */
object MusicChangeTooFastChecker {

    private const val MIN_INTERVAL_MS = 500L

    private var lastStartTime = 0L

    @JvmStatic
    fun canStart(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastStartTime != 0L && now - lastStartTime < MIN_INTERVAL_MS) {
            return false
        }
        lastStartTime = now
        return true
    }
}
