/*
 * Passes a collections playback result, its controller and an optional failure callback to
 * PlayMusicHelper.handlePlayError, whatever the result's state.
 */
package com.solnodex.symphony.helper

import com.solnodex.symphony.speaker.manage.SpeakerController
import com.solnodex.symphony.speaker.manage.SpeakerResult

internal suspend fun handleCollectionsResult(
    result: SpeakerResult<Unit>,
    controller: SpeakerController,
    failCallback: (suspend () -> Unit)?
) {
    // The callback is passed by position as the third argument and may be null.
    PlayMusicHelper.handlePlayError(result, controller,failCallback)
}
