/*
 * Carries the overflow actions for one order and the window Y to anchor them.
 */
package com.solnodex.component.mall.order.list

data class OrderMoreMenuPresentation(
    val orderNo: String,
    val actions: List<OrderAction>,
    val anchorYInWindow: Float,
)
