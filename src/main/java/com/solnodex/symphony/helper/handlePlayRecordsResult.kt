/*
 * Passes a play records result, its controller and an optional failure callback to
 * PlayMusicHelper.handlePlayError, whatever the result's state.
 */
package com.solnodex.symphony.helper

import com.solnodex.symphony.speaker.manage.SpeakerController
import com.solnodex.symphony.speaker.manage.SpeakerResult

internal suspend fun handlePlayRecordsResult(
    result: SpeakerResult<Unit>,
    controller: SpeakerController,
    failCallback: (suspend () -> Unit)?
) {
    // The callback is passed by name and may be null.
    PlayMusicHelper.handlePlayError(result, controller, failCallback = failCallback)
}
