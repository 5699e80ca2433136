/*
 * Gson model of a single payment's query result. Every field is a nullable string, so a key
 * missing from the JSON leaves that field null.
 */
package com.solnodex.component.mall.payment.result.data.remote

import com.google.gson.annotations.SerializedName

internal data class PaymentQueryDto(
    @SerializedName("paymentNo")
    val paymentNo: String? = null,
    @SerializedName("orderNo")
    val orderNo: String? = null,
    @SerializedName("channel")
    val channel: String? = null,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("paidTime")
    val paidTime: String? = null,
    @SerializedName("displayStatus")
    val displayStatus: String? = null
)
