package com.solnodex.component.mall.order.detail

import com.google.gson.annotations.SerializedName

/**
 * Order item structure.
 */
data class OrderItemDto(
    @SerializedName("productId") val productId: Long?,
    @SerializedName("cover") val cover: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("artistNames") val artistNames: List<String>?,
    @SerializedName("format") val format: String?,
    @SerializedName("releaseYear") val releaseYear: Int?,
    @SerializedName("country") val country: List<String>?,
    @SerializedName("styleOrGenre") val styleOrGenre: String?,
    @SerializedName("releaseQualityDesc") val releaseQualityDesc: String?,
    @SerializedName("coverQualityDesc") val coverQualityDesc: String?,
    @SerializedName("unitPrice") val unitPrice: String?,
    @SerializedName("quantity") val quantity: Int?,
    @SerializedName("releaseAction") val releaseAction: OrderDetailActionDto? = null
)
