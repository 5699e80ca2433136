/*
 * Response envelope that pairs a typed element read from "value" with a Long "timestamp"; Gson
 * needs the full generic type to read T.
 */
package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.annotations.SerializedName

data class DynaSpeakerResponse<T : DynaSpeakerNetElementEntity>(
    @SerializedName("value") val data: T,
    @SerializedName("timestamp") val timestamp: Long
)
