/*
 * Gson request body pairing an order number with an action code.
 */
package com.solnodex.component.mall.order.list.data

import com.google.gson.annotations.SerializedName

data class OrderActionRequestDto(
    @SerializedName("orderNo") val orderNo: String,
    @SerializedName("actionCode") val actionCode: String,
)
