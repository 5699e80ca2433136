/*
 * Speaker detail record with a link flag, IP, three MAC addresses, and main and slave controller
 * ids and versions, all declared non-null.
 */
package com.solnodex.symphony.common.data.network.dyna

data class SpeakerDetailsInfoEntity(
    val linkWithWisa: Boolean,
    val ip: String,
    val wifiMac: String,
    val bluetoothMac: String,
    val ethernetMac: String,
    val mainId: String,
    val mainVersion: String,//主控版本号
    val slaveId: String,
    val slaveVersion: String//辅控版本号
)
