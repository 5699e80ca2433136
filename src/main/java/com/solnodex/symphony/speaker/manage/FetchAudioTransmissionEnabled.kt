/*
 * Reads the first audio-transmission entry from the speaker API; value zero means enabled.
 */
package com.solnodex.symphony.speaker.manage

internal suspend fun SpeakerControllerImpl.fetchAudioTransmissionEnabled(): Boolean {
    val data = speakerApi.getAudioTransmission().first()

    return data.value == 0
}
