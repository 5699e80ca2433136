/*
 * Suspends the calling coroutine on the controller until collectWhileFinish returns for
 * fetchVolume's result.
 */
package com.solnodex.symphony.speaker.manage

internal suspend fun SpeakerControllerImpl.collectVolume() {
    fetchVolume().collectWhileFinish()
}
