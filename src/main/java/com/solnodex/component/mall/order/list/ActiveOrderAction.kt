/*
 * Pairs an order operation with the control it was triggered from.
 */
package com.solnodex.component.mall.order.list

data class ActiveOrderAction(
    val operation: OrderOperation,
    val source: OrderActionSource,
)
