/*
 * Gson-mapped body of the order confirmation response, grouping nested seller, item, delivery and
 * fee sections with a product version.
 */
package com.solnodex.component.mall.impl.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor and any section
 * missing from the JSON stays null.
 */
data class MallOrderConfirmResponseDto(
    @SerializedName("productVersion")
    val productVersion: Int? = null,
    @SerializedName("seller")
    val seller: MallOrderConfirmSellerDto? = null,
    @SerializedName("item")
    val item: MallOrderConfirmItemDto? = null,
    @SerializedName("delivery")
    val delivery: MallOrderConfirmDeliveryDto? = null,
    @SerializedName("fee")
    val fee: MallOrderConfirmFeeDto? = null,
)
