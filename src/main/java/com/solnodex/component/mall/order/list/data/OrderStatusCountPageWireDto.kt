/*
 * Plain Gson target for status counts, with no adapter annotation.
 */
package com.solnodex.component.mall.order.list.data

internal data class OrderStatusCountPageWireDto(
    val statusCounts: List<OrderStatusCountDto>? = null,
)
