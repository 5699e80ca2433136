/*
 * Groups the wired and wireless sections of a Gson-parsed network info object.
 */
package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.annotations.SerializedName

data class NetworkInfo(
    @SerializedName("wired") val wired: NetworkWiredResponse,
    @SerializedName("wireless") val wireless: NetworkWirelessResponse
)
