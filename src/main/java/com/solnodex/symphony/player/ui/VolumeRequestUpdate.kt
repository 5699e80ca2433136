/*
 * Sends a volume request and follows its results, showing the requested value on success or the
 * controller's current volume on failure.
 */
package com.solnodex.symphony.player.ui

import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.speaker.manage.SpeakerController

internal suspend fun CodiPlayerFragment.volumeRequestUpdate(
    speakerController: SpeakerController,
    request: Int,
    index: Int,
) {
    speakerController.setVolume(request).collect {
        // Results of superseded requests are ignored; the in-flight flag clears once a result
        // stops loading.
        if (latestVolumeRequestIndex == index) {
            if (!it.showLoading()) isRequestingVolume = false

            if (it.isSuccess) {
                DynaLog.e("after request set volume value = $request")
                updateVolumeValue(request)
            } else if (it.isFailure) {
                updateVolumeValue(speakerController.volume.value)
            }
        }
    }
}
