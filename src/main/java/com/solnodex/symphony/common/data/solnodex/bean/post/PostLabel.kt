/*
 * Holds one key and value string pair, read by Gson from JSON.
 */
package com.solnodex.symphony.common.data.solnodex.bean.post

import com.google.gson.annotations.SerializedName

data class PostLabel(
    @SerializedName("key")
    val key: String,
    @SerializedName("value")
    val value: String
)
