/*
 * Suspends until speakerApi's main ID query yields, returning the first result's value string.
 */
package com.solnodex.symphony.speaker.manage

suspend fun SpeakerControllerImpl.mainIdDeferred(): String {
    return speakerApi.getMainId().first().value
}
