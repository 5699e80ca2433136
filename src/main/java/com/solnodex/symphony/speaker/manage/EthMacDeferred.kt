/*
 * Suspends until speakerApi's Ethernet MAC query yields, returning the first result's value
 * string.
 */
package com.solnodex.symphony.speaker.manage

suspend fun SpeakerControllerImpl.ethMacDeferred(): String {
    return speakerApi.getEthMac().first().value
}
