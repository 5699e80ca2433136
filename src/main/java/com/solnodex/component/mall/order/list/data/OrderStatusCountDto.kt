/*
 * Order count for one status code; both fields stay null when absent.
 */
package com.solnodex.component.mall.order.list.data

import com.google.gson.annotations.SerializedName

data class OrderStatusCountDto(
    @SerializedName("status")
    val status: Int? = null,
    @SerializedName("count")
    val count: Int? = null,
)
