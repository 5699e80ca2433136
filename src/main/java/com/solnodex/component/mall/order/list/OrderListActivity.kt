package com.solnodex.component.mall.order.list

import com.solnodex.component.mall.checkout.MallCheckoutPaymentMessage
import com.solnodex.component.mall.impl.R

/**
 * Exhaustive when with no else branch, so a new payment message fails compilation until mapped
 * here.
 */
fun MallCheckoutPaymentMessage.orderListStringResource(): Int = when (this) {
    MallCheckoutPaymentMessage.NETWORK_UNAVAILABLE -> R.string.component_mall_order_continue_payment_network_unavailable
    MallCheckoutPaymentMessage.ORDER_CLOSED -> R.string.component_mall_order_continue_payment_order_closed
}

/**
 * Also exhaustive: each new OrderListMessage value needs its own string before this compiles.
 */
private fun OrderListMessage.stringResource(): Int = when (this) {
    OrderListMessage.ACTION_FAILED -> R.string.component_mall_order_action_failed
    OrderListMessage.ORDER_STATUS_CHANGED -> R.string.component_mall_order_status_changed
    OrderListMessage.CONTINUE_PAYMENT_UNAVAILABLE -> R.string.component_mall_order_continue_payment_unavailable
    OrderListMessage.H5_UNAVAILABLE -> R.string.component_mall_order_h5_unavailable
    OrderListMessage.FEATURE_UNAVAILABLE -> R.string.component_mall_order_feature_unavailable
}
