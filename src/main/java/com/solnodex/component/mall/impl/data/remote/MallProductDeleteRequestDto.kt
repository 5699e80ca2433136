package com.solnodex.component.mall.impl.data.remote

import com.google.gson.annotations.SerializedName

/** 删除商品请求。 */
data class MallProductDeleteRequestDto(
    @SerializedName("productId")
    val productId: Long
)
