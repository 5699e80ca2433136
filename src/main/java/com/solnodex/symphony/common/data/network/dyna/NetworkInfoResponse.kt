/*
 * Top-level Gson wrapper whose single networkInfo key holds the NetworkInfo object.
 */
package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.annotations.SerializedName

data class NetworkInfoResponse(
    @SerializedName("networkInfo") val networkInfo: NetworkInfo
)
