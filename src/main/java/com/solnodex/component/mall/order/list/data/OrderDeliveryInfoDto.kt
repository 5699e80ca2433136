/*
 * Carries an order's delivery state as Gson parses it: a numeric status, its description text and
 * an operation code string, all nullable.
 */
package com.solnodex.component.mall.order.list.data

import com.google.gson.annotations.SerializedName

data class OrderDeliveryInfoDto(
    @SerializedName("deliveryStatus")
    val deliveryStatus: Int? = null,
    @SerializedName("deliveryStatusDesc")
    val deliveryStatusDesc: String? = null,
    @SerializedName("operationCode")
    val operationCode: String? = null,
)
