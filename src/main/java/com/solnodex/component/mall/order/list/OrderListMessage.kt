/*
 * Enumerates the fixed set of message keys for the order list.
 */
package com.solnodex.component.mall.order.list

enum class OrderListMessage {
    ACTION_FAILED,
    ORDER_STATUS_CHANGED,
    CONTINUE_PAYMENT_UNAVAILABLE,
    H5_UNAVAILABLE,
    FEATURE_UNAVAILABLE
}
