package com.solnodex.symphony.speaker.manage

/**
 * Returns only after collectWhileFinish on the fetched play source returns.
 */
private suspend fun SpeakerControllerImpl.updatePlaySourceCollect() {
    fetchPlaySource().collectWhileFinish()
}
