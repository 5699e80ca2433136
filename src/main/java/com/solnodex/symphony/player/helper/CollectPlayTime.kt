/*
 * Pushes each play-time value from the speaker controller into the media session's playback state,
 * using updatePlaybackState.
 */
package com.solnodex.symphony.player.helper

import com.solnodex.symphony.speaker.manage.SpeakerController
import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectPlayTime(
    speakerController: SpeakerController,
    mediaSessionHelper: MediaSessionHelper,
) {
    speakerController.playTime.collectLatest { playTime ->
        updatePlaybackState(playTime, speakerController, mediaSessionHelper)
    }
}
