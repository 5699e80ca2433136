/*
 * One payment channel as returned by the server, with its channel key, display name, invoke type
 * and logo.
 */
package com.solnodex.component.mall.impl.data.remote

import com.google.gson.annotations.SerializedName

/**
 * All four fields are nullable strings that default to null.
 */
data class MallPaymentChannelDto(
    @SerializedName("channel")
    val channel: String? = null,
    @SerializedName("displayName")
    val displayName: String? = null,
    @SerializedName("invokeType")
    val invokeType: String? = null,
    @SerializedName("logo")
    val logo: String? = null,
)
