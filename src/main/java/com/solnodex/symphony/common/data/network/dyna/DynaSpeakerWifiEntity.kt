/*
 * Wi-Fi value read as a plain pair of an optional type tag and an optional "string_" value,
 * outside the network element hierarchy.
 */
package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.annotations.SerializedName

data class DynaSpeakerWifiEntity(
    @SerializedName("type") val type: String?,
    @SerializedName("string_") val value: String?
)
