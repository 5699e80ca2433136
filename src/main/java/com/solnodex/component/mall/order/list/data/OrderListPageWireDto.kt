package com.solnodex.component.mall.order.list.data

/**
 * Wire model deserialized by the page adapter
 */
internal data class OrderListPageWireDto(
    val items: List<OrderItemDto>? = null,
    val lastId: String? = null,
    val hasMore: Boolean? = null,
)
