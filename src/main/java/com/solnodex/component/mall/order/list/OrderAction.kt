/*
 * Describes one order operation with its display text and optional sort number.
 */
package com.solnodex.component.mall.order.list

data class OrderAction(
    val code: OrderOperation,
    val text: String,
    val sortNo: Int?
)
