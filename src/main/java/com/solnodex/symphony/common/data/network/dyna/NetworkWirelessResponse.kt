/*
 * Holds one wireless interface's state as Gson reads it from JSON keys of the same names: signal
 * level, connection status, SSID, BSSID, channel, frequency, encryption and its address list.
 */
package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a key missing from the JSON stays null, and the address list may
 * hold null items.
 */
data class NetworkWirelessResponse(

	@field:SerializedName("signalLevel")
	val signalLevel: Int?,

	@field:SerializedName("connectingStatus")
	val connectingStatus: String?,

	@field:SerializedName("addresses")
	val addresses: List<NetworkAddressesItem?>?,

	@field:SerializedName("encryption")
	val encryption: String?,

	@field:SerializedName("bssid")
	val bssid: String?,

	@field:SerializedName("channel")
	val channel: Int?,

	@field:SerializedName("name")
	val name: String?,

	@field:SerializedName("state")
	val state: String?,

	@field:SerializedName("ssid")
	val ssid: String?,

	@field:SerializedName("mac")
	val mac: String?,

	@field:SerializedName("frequency")
	val frequency: Int?
)
