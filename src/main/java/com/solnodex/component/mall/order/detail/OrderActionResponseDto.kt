package com.solnodex.component.mall.order.detail

import com.google.gson.annotations.SerializedName

/**
 * 商城订单详情操作结果 DTO。
 *
 * @property h5Url H5 地址
 */
data class OrderActionResponseDto(
    @SerializedName("h5Url")
    val h5Url: String?,
)
