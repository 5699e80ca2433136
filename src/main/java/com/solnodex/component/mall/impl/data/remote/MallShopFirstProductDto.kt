package com.solnodex.component.mall.impl.data.remote

import com.google.gson.annotations.SerializedName

/** 店铺首商品预览。 */
data class MallShopFirstProductDto(
    @SerializedName("cover")
    val cover: String? = null,
    @SerializedName("productId")
    val productId: Long? = null,
    @SerializedName("formatType")
    val formatType: Int? = null,
    @SerializedName("subFormatType")
    val subFormatType: String? = null
)
