/*
 * Suspends the calling coroutine on the controller until collectWhileFinish returns for
 * fetchSpeakerName's result.
 */
package com.solnodex.symphony.speaker.manage

internal suspend fun SpeakerControllerImpl.collectSpeakerName() {
    fetchSpeakerName().collectWhileFinish()
}
