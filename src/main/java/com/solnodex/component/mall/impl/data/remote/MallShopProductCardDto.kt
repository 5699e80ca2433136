/*
 * Gson model for one product card in the shop list, holding IDs, status codes, prices, quality
 * data, text, cover, and nested release and trade-action objects.
 */
package com.solnodex.component.mall.impl.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a key missing from the JSON stays null. Price and purchasePrice are
 * Any?, so Gson fills them with whatever JSON type arrives, and callers must check it.
 */
data class MallShopProductCardDto(
    @SerializedName("productId") val productId: Long? = null,
    @SerializedName("availableStatus") val availableStatus: Int? = null,
    @SerializedName("checkStatus") val checkStatus: Int? = null,
    @SerializedName("price") val price: Any? = null,
    @SerializedName("releaseQuality") val releaseQuality: Int? = null,
    @SerializedName("releaseQualityDesc") val releaseQualityDesc: String? = null,
    @SerializedName("releaseQualityList") val releaseQualityList: List<MallQualityTypeDto>? = null,
    @SerializedName("coverQuality") val coverQuality: Int? = null,
    @SerializedName("coverQualityDesc") val coverQualityDesc: String? = null,
    @SerializedName("coverQualityList") val coverQualityList: List<MallQualityTypeDto>? = null,
    @SerializedName("purchasePrice") val purchasePrice: Any? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("cover") val cover: String? = null,
    @SerializedName("release") val release: MallProductReleaseDto? = null,
    @SerializedName("action") val action: MallTradeActionDto? = null,
)
