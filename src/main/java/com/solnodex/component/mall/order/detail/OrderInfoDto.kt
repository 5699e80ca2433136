package com.solnodex.component.mall.order.detail

import com.google.gson.annotations.SerializedName

/**
 * Order key information structure.
 */
data class OrderInfoDto(
    @SerializedName("orderNo") val orderNo: String?,
    @SerializedName("buyerRemark") val buyerRemark: String?,
    @SerializedName("closeReason") val closeReason: String?,
    @SerializedName("createTime") val createTime: Long?,
    @SerializedName("paidTime") val paidTime: Long?,
    @SerializedName("shippedTime") val shippedTime: Long?,
    @SerializedName("closedTime") val closedTime: Long?
)
