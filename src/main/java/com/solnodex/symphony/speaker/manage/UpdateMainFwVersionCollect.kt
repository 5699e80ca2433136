package com.solnodex.symphony.speaker.manage

/**
 * Returns only after collectWhileFinish on the fetched main firmware version returns.
 */
private suspend fun SpeakerControllerImpl.updateMainFwVersionCollect() {
    fetchMainFwVersion().collectWhileFinish()
}
