/*
 * Describes one network address entry parsed by Gson from JSON; every field is nullable, so
 * missing keys stay null.
 */
package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.annotations.SerializedName

data class NetworkAddressesItem(
    @SerializedName("protocol") val protocol: String?,
    @SerializedName("prefix") val prefix: Int?,
    @SerializedName("ip") val ip: String?,
    @SerializedName("scope") val scope: String?,
    @SerializedName("dhcp") val dhcp: Boolean?
)
