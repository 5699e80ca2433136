package com.solnodex.symphony.common.data.solnodex.bean

import com.google.gson.annotations.SerializedName

/**
 * Result of resolving a one-click login token; nonce is passed on to oneKeyLogin.
 */
data class OneKeyLoginMobileResult(
    @SerializedName("mobile")
    val mobile: String? = null,
    @SerializedName("nonce")
    val nonce: String,
)
