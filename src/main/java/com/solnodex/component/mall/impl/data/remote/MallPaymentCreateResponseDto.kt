package com.solnodex.component.mall.impl.data.remote

import com.google.gson.annotations.SerializedName

/** 发起支付响应。 */
data class MallPaymentCreateResponseDto(
    @SerializedName("paymentNo")
    val paymentNo: String? = null,
    @SerializedName("channel")
    val channel: String? = null,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("invokeType")
    val invokeType: String? = null,
    @SerializedName("invokePayload")
    val invokePayload: String? = null,
    @SerializedName("payExpireTime")
    val payExpireTime: String? = null,
    @SerializedName("serverTime")
    val serverTime: String? = null
)
