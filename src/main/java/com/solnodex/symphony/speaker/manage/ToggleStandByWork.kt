/*
 * Inverts standby from caller-supplied state: true calls wakeupSpeakerStandBy, false calls
 * setSpeakerStandBy.
 */
package com.solnodex.symphony.speaker.manage

internal suspend fun SpeakerControllerImpl.toggleStandByWork(currentInStandBy: Boolean) {
    if (currentInStandBy) {
        speakerApi.wakeupSpeakerStandBy()
    } else {
        speakerApi.setSpeakerStandBy()
    }
}
