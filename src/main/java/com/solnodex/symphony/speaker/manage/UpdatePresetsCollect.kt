package com.solnodex.symphony.speaker.manage

/**
 * Returns only after collectWhileFinish on the fetched presets returns.
 */
private suspend fun SpeakerControllerImpl.updatePresetsCollect() {
    fetchPresets().collectWhileFinish()
}
