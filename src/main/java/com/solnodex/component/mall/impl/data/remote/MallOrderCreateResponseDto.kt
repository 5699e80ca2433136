/*
 * Gson-mapped result of creating an order, carrying an order number, a status code, the payable
 * amount in cents and payment timing values.
 */
package com.solnodex.component.mall.impl.data.remote

import com.google.gson.annotations.SerializedName

/**
 * payExpireTime arrives as a string and serverTime as a Long, and any of the fields may be null.
 */
data class MallOrderCreateResponseDto(
    @SerializedName("orderNo")
    val orderNo: String? = null,
    @SerializedName("status")
    val status: Int? = null,
    @SerializedName("payableAmountCent")
    val payableAmountCent: Long? = null,
    @SerializedName("payExpireTime")
    val payExpireTime: String? = null,
    @SerializedName("serverTime")
    val serverTime: Long? = null,
)
