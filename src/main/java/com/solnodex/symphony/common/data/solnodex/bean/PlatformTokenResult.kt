package com.solnodex.symphony.common.data.solnodex.bean

import com.google.gson.annotations.SerializedName

/**
 * The platform token; TokenManager keeps it as JSON and sends token as the platform-token header.
 */
data class PlatformTokenResult(
    @SerializedName("token")
    val token: String,
    @SerializedName("refreshToken")
    val refreshToken: String? = null,
    @SerializedName("expireTime")
    val expireTime: Long? = null,
)
