/*
 * Sends a single-track playback result to PlayMusicHelper.handlePlayError only when it is a
 * Failure.
 */
package com.solnodex.symphony.helper

import com.solnodex.symphony.speaker.manage.SpeakerController
import com.solnodex.symphony.speaker.manage.SpeakerResult

internal suspend fun handleSingleResult(result: SpeakerResult<Unit>, controller: SpeakerController) {
    // Loading and any other non-Failure result return without any call.
    if (result is SpeakerResult.Failure) {
        PlayMusicHelper.handlePlayError(result, controller)
    }
}
