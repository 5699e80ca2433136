/*
 * Gson model for one filter or sort option.
 */
package com.solnodex.component.mall.impl.data.remote

import com.google.gson.annotations.SerializedName

/**
 * A numeric code, a label, and its string values.
 */
data class MallShopProductFilterItemDto(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("desc") val desc: String? = null,
    @SerializedName("values") val values: List<String>? = null,
)
