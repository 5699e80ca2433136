/*
 * Suspends until speakerApi's Bluetooth MAC query yields, returning the first result's value
 * string.
 */
package com.solnodex.symphony.speaker.manage

suspend fun SpeakerControllerImpl.bluetoothMacDeferred(): String {
    return speakerApi.getBluetoothMac().first().value
}
