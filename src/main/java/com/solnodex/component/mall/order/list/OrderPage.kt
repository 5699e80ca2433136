/*
 * One page of orders, its next-page cursor and optional total.
 */
package com.solnodex.component.mall.order.list

data class OrderPage(
    val items: List<OrderItem>,
    val lastId: String?,
    val hasMore: Boolean,
    val totalCount: Int? = null,
)
