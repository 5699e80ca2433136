/*
 * Suspends until speakerApi's Wi-Fi MAC query yields, returning the first result's value string.
 */
package com.solnodex.symphony.speaker.manage

suspend fun SpeakerControllerImpl.wifiMacDeferred(): String {
    return speakerApi.getWifiMac().first().value
}
