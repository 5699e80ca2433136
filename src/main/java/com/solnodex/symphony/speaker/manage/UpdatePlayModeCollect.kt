/*
 * Calls fetchPlayMode, then suspends until collectWhileFinish returns on its result.
 */
package com.solnodex.symphony.speaker.manage

internal suspend fun SpeakerControllerImpl.updatePlayModeCollect() {
    fetchPlayMode().collectWhileFinish()
}
