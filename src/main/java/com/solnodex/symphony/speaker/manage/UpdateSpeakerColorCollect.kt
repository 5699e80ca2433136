package com.solnodex.symphony.speaker.manage

/**
 * Returns only after collectWhileFinish on the fetched speaker color returns.
 */
private suspend fun SpeakerControllerImpl.updateSpeakerColorCollect() {
    fetchSpeakerColor().collectWhileFinish()
}
