/*
 * Gson-mapped amount breakdown of an order confirmation; amounts arrive as strings, and missing
 * JSON keys leave fields null.
 */
package com.solnodex.component.mall.impl.data.remote

import com.google.gson.annotations.SerializedName

data class MallOrderConfirmFeeDto(
    @SerializedName("productAmount")
    val productAmount: String? = null,
    @SerializedName("freightAmount")
    val freightAmount: String? = null,
    @SerializedName("payableAmount")
    val payableAmount: String? = null,
)
