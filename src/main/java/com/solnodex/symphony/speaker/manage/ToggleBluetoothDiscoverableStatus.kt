/*
 * Collects the flow from fetchBluetoothDevices through collectWhileFinish; nothing else happens
 * here.
 */
package com.solnodex.symphony.speaker.manage

/**
 * 可发现状态
 */
suspend fun SpeakerControllerImpl.toggleBluetoothDiscoverableStatus() {
    fetchBluetoothDevices().collectWhileFinish()
}
