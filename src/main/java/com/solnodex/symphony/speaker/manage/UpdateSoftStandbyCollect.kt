/*
 * Calls fetchSoftStandby, then suspends until collectWhileFinish returns on its result.
 */
package com.solnodex.symphony.speaker.manage

internal suspend fun SpeakerControllerImpl.updateSoftStandbyCollect() {
    fetchSoftStandby().collectWhileFinish()
}
