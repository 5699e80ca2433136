/*
 * Gson-mapped fee fields of an order response, each nullable because it may be missing from the
 * JSON; the field names match OrderFee.
 */
package com.solnodex.component.mall.order.detail

import com.google.gson.annotations.SerializedName

data class OrderFeeDto(
    @SerializedName("productAmount")
    val productAmount: String?,
    @SerializedName("freightAmount")
    val freightAmount: String?,
    @SerializedName("payableAmount")
    val payableAmount: String?,
    @SerializedName("discountAmount")
    val discountAmount: String?,
    @SerializedName("paidAmount")
    val paidAmount: String?,
)
