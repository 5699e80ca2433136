/*
 * Suspends the calling coroutine on the controller until collectWhileFinish returns for
 * fetchStandByStatus's result.
 */
package com.solnodex.symphony.speaker.manage

internal suspend fun SpeakerControllerImpl.collectStandBy() {
    fetchStandByStatus().collectWhileFinish()
}
