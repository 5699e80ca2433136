/*
 * Passes a local radios playback result and its controller straight to
 * PlayMusicHelper.handlePlayError, whatever state the result is in.
 */
package com.solnodex.symphony.helper

import com.solnodex.symphony.speaker.manage.SpeakerController
import com.solnodex.symphony.speaker.manage.SpeakerResult

internal suspend fun handleLocalRadiosResult(
    result: SpeakerResult<Unit>,
    controller: SpeakerController,
) {
    PlayMusicHelper.handlePlayError(result, controller)
}
