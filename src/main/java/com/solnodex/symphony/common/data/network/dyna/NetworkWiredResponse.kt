/*
 * Holds wired interface status parsed by Gson, such as cable presence, connecting status, name,
 * state and MAC, with every field nullable.
 */
package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.annotations.SerializedName

data class NetworkWiredResponse(
    @SerializedName("cableConnected") val cableConnected: Boolean?,
    @SerializedName("connectingStatus") val connectingStatus: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("state") val state: String?,
    @SerializedName("mac") val mac: String?
)
