/*
 * Shop product counts by status, mapped from JSON by Gson; a field missing from the JSON stays
 * null, since every property defaults to null.
 */
package com.solnodex.component.mall.impl.data.remote

import com.google.gson.annotations.SerializedName

data class MallShopProductStatDto(
    @SerializedName("offlineCount")
    val offlineCount: Int? = null,
    @SerializedName("onSaleCount")
    val onSaleCount: Int? = null,
    @SerializedName("soldCount")
    val soldCount: Int? = null,
    @SerializedName("totalCount")
    val totalCount: Int? = null
)
