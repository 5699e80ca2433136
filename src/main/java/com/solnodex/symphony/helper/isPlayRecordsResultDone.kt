/*
 * Counts a play records result as done once it is not Loading, including Failure.
 */
package com.solnodex.symphony.helper

import com.solnodex.symphony.speaker.manage.SpeakerResult

internal suspend fun isPlayRecordsResultDone(result: SpeakerResult<Unit>): Boolean {
    return result !is SpeakerResult.Loading
}
