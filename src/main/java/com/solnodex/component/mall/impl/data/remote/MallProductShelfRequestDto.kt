package com.solnodex.component.mall.impl.data.remote

import com.google.gson.annotations.SerializedName

/**
 * 商品商家上下架请求 DTO。
 */
data class MallProductShelfRequestDto(
    @SerializedName("productId") val productId: Long,
    @SerializedName("availableStatus") val availableStatus: Int
)
