package com.solnodex.component.mall.impl.data.remote

import com.google.gson.annotations.SerializedName

/**
 * 商品内嵌的专辑信息 DTO。
 */
data class MallProductReleaseDto(
    @SerializedName("entityId") val entityId: Long? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("releaseYear") val releaseYear: Int? = null,
    @SerializedName("catNoList") val catNoList: List<String>? = null,
    @SerializedName("format") val format: String? = null,
    @SerializedName("status") val status: Int? = null,
    @SerializedName("country") val country: List<String>? = null,
    @SerializedName("artistNames") val artistNames: List<String>? = null,
    @SerializedName("action") val action: MallTradeActionDto? = null,
    @SerializedName("cover") val cover: String? = null,
    @SerializedName("formatType") val formatType: Int? = null,
    @SerializedName("genre") val genre: List<String>? = null,
    @SerializedName("style") val style: List<String>? = null,
    @SerializedName("styleOrGenre") val styleOrGenre: String? = null,
    @SerializedName("subFormatType") val subFormatType: String? = null
)
