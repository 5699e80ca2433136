/*
 * Suspends until speakerApi's slave version query yields, returning the first result's value
 * string.
 */
package com.solnodex.symphony.speaker.manage

suspend fun SpeakerControllerImpl.slaveVersionDeferred(): String {
    return speakerApi.getSlaveVersion().first().value
}
