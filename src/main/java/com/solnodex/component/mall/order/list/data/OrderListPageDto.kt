/*
 * Holds one page of the order list with every field nullable, and Gson builds it only through the
 * OrderListPageDtoAdapter named in the annotation.
 */
package com.solnodex.component.mall.order.list.data

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

@JsonAdapter(OrderListPageDtoAdapter::class)
data class OrderListPageDto(
    @SerializedName("items")
    val items: List<OrderItemDto>? = null,
    @SerializedName("lastId")
    val lastId: String? = null,
    @SerializedName("hasMore")
    val hasMore: Boolean? = null,
    @SerializedName("totalCount")
    val totalCount: String? = null,
)
