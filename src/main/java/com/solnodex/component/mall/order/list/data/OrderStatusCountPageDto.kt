/*
 * Wraps the per-status order counts; Gson builds it only through OrderStatusCountPageDtoAdapter.
 */
package com.solnodex.component.mall.order.list.data

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

@JsonAdapter(OrderStatusCountPageDtoAdapter::class)
data class OrderStatusCountPageDto(
    @SerializedName("statusCounts")
    val statusCounts: List<OrderStatusCountDto>? = null,
)
