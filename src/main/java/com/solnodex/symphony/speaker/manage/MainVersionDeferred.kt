/*
 * Suspends until speakerApi's main version query yields, returning the first result's value
 * string.
 */
package com.solnodex.symphony.speaker.manage

suspend fun SpeakerControllerImpl.mainVersionDeferred(): String {
    return speakerApi.getMainVersion().first().value
}
