/*
 * Holds the Gson-bound result of checking one image URL: its status code and an optional rejection
 * reason.
 */
package com.solnodex.symphony.common.data.solnodex

import com.google.gson.annotations.SerializedName

data class StoreDetailImageCheckResponse(
    @SerializedName("url") val url: String?,
    @SerializedName("validStatus") val validStatus: Int?,
    @SerializedName("rejectReason") val rejectReason: String?,
)
