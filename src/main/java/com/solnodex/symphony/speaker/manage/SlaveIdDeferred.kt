/*
 * Suspends until speakerApi's slave ID query yields, returning the first result's value string.
 */
package com.solnodex.symphony.speaker.manage

suspend fun SpeakerControllerImpl.slaveIdDeferred(): String {
    return speakerApi.getSlaveId().first().value
}
