package com.solnodex.symphony.speaker.manage

/**
 * Returns only after collectWhileFinish on the fetched play mode returns.
 */
private suspend fun SpeakerControllerImpl.updatePlayModeCollect() {
    fetchPlayMode().collectWhileFinish()
}
