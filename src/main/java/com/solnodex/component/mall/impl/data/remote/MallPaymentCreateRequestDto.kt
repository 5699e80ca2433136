package com.solnodex.component.mall.impl.data.remote

import com.google.gson.annotations.SerializedName

/** 发起支付请求。 */
data class MallPaymentCreateRequestDto(
    @SerializedName("orderNo")
    val orderNo: String,
    @SerializedName("channel")
    val channel: String,
    @SerializedName("clientRequestId")
    val clientRequestId: String
)
