/*
 * Refreshes the media session from the speaker's current metadata when a controller is given, and
 * otherwise from the local player's current item.
 */
package com.solnodex.symphony.player.helper

import com.solnodex.symphony.speaker.manage.SpeakerController

suspend fun updateCurrentMetadata(helper: MediaSessionHelper, speakerController: SpeakerController?) {
    // When there is no controller and no local item, nothing is updated.
    if (speakerController != null) {
        helper.updateMediaSessionFromSpeaker(speakerController.playMetadata.value, speakerController)
    } else {
        (helper.musicPlayerManager.currentPlayLiveData.value)?.let { playBean ->
            helper.updateMediaSessionFromLocal(playBean)
        }
    }
}
