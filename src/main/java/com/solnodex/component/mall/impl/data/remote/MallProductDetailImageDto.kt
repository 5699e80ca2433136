/*
 * Detail image entry parsed by Gson; every field is nullable, so missing JSON keys leave it null.
 */
package com.solnodex.component.mall.impl.data.remote

import com.google.gson.annotations.SerializedName

data class MallProductDetailImageDto(
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("checkStatus")
    val checkStatus: Int? = null,
    @SerializedName("reason")
    val reason: String? = null,
    @SerializedName("validStatus")
    val validStatus: Int? = null,
)
