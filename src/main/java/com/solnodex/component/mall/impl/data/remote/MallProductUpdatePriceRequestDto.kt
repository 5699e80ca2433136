package com.solnodex.component.mall.impl.data.remote

import com.google.gson.annotations.SerializedName

/**
 * 商品商家改价请求 DTO。
 */
data class MallProductUpdatePriceRequestDto(
    @SerializedName("productId") val productId: Long,
    @SerializedName("price") val price: Double
)
