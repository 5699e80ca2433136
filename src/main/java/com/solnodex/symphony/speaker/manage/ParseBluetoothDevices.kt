/*
 * Hands a JSON array of Bluetooth devices to the device type's own parser and returns its list
 * unchanged.
 */
package com.solnodex.symphony.speaker.manage

import com.google.gson.JsonArray

internal fun parseBluetoothDevices(responseArray: JsonArray): List<SpeakerBluetoothDevice> {
    return SpeakerBluetoothDevice.parseFromJsonArray(responseArray)
}
