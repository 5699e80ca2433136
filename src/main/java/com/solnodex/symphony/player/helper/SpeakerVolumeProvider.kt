/*
 * Turns media-session volume-key presses and absolute volume requests into a 0–100 volume, and
 * publishes it through a shared flow. Both callbacks feed one step that clamps the value, stores
 * it as the provider's current volume, and emits it from the helper's coroutine scope.
 */
package com.solnodex.symphony.player.helper

import android.media.AudioManager
import androidx.media.VolumeProviderCompat
import com.solnodex.infra.log.DynaLog
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class SpeakerVolumeProvider(
    private val volumeStep: Int,
    private val helper: MediaSessionHelper,
    private val volumeFlow: MutableSharedFlow<Int>,
    initialVolume: Int
) :
    VolumeProviderCompat(VOLUME_CONTROL_ABSOLUTE, 100, initialVolume) {

    private fun handleChangeVolume(volume: Int, isSeeking: Boolean) {
        // Clamps to the 0..100 range set in the constructor. For example, 95 plus a step of 10
        // gives 105, which becomes 100.
        val docked = volume.coerceIn(0, 100)
        currentVolume = docked
        // The emit is launched rather than awaited, so the callback returns without suspending.
        helper.coroutineScope.launch {
            volumeFlow.emit(docked)
        }
    }

    override fun onAdjustVolume(direction: Int) {

        var isSeeking = false
        val targetVolume = when (direction) {
            AudioManager.ADJUST_RAISE -> {
                isSeeking = true
                currentVolume + volumeStep
            }
            AudioManager.ADJUST_LOWER -> {
                isSeeking = true
                currentVolume - volumeStep
            }
            AudioManager.ADJUST_SAME -> {
                currentVolume
            }
            else -> null
        }
        // Unknown directions map to null, so nothing is stored or emitted for them.
        targetVolume?.let { handleChangeVolume(it, isSeeking) }
        DynaLog.d("onAdjustVolume $direction")
    }

    override fun onSetVolumeTo(volume: Int) {
        handleChangeVolume(volume, false)
    }
}
