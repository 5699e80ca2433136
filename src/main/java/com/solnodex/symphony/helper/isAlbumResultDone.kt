/*
 * Counts an album result as done once it is not Loading, including Failure.
 */
package com.solnodex.symphony.helper

import com.solnodex.symphony.speaker.manage.SpeakerResult

internal suspend fun isAlbumResultDone(result: SpeakerResult<Unit>): Boolean {
    return result !is SpeakerResult.Loading
}
