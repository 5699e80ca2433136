/*
 * Describes a pending confirmation for one order; source defaults to DIRECT_BUTTON.
 */
package com.solnodex.component.mall.order.list

data class OrderConfirmation(
    val orderNo: String,
    val operation: OrderOperation,
    val actionText: String,
    val source: OrderActionSource = OrderActionSource.DIRECT_BUTTON
)
