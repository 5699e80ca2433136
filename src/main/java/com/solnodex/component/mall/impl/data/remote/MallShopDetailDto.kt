/*
 * Gson model of a shop detail payload; every property is nullable with a null default, so keys
 * absent from the JSON leave properties null.
 */
package com.solnodex.component.mall.impl.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName repeats its property name, so renaming a property does not change the JSON
 * key it reads.
 */
data class MallShopDetailDto(
    @SerializedName("shopId") val shopId: Long? = null,
    @SerializedName("shopName") val shopName: String? = null,
    @SerializedName("firstProduct") val firstProduct: MallShopFirstProductDto? = null,
    @SerializedName("ownerUid") val ownerUid: Long? = null,
    @SerializedName("ownerNickname") val ownerNickname: String? = null,
    @SerializedName("shopStatus") val shopStatus: Int? = null,
    @SerializedName("totalProductCount") val totalProductCount: Int? = null,
    @SerializedName("onSaleProductCount") val onSaleProductCount: Int? = null,
    @SerializedName("soldProductCount") val soldProductCount: Int? = null,
    @SerializedName("offlineProductCount") val offlineProductCount: Int? = null,
    @SerializedName("productStat") val productStat: MallShopProductStatDto? = null,
)
