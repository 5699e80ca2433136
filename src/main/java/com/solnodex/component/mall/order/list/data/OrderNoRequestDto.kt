/*
 * Request body carrying one order number, serialized under the key orderNo.
 */
package com.solnodex.component.mall.order.list.data

import com.google.gson.annotations.SerializedName

data class OrderNoRequestDto(
    @SerializedName("orderNo")
    val orderNo: String,
)
