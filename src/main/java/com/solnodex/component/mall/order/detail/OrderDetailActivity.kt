package com.solnodex.component.mall.order.detail

import android.os.Bundle
import com.solnodex.component.mall.checkout.MallCheckoutPaymentMessage
import com.solnodex.component.mall.impl.R
import com.solnodex.symphony.route.codec.RouteParamCodec
import com.solnodex.symphony.route.contract.mall.MallOrderDetailRoute
import com.solnodex.symphony.route.core.RouteParams

/**
 * Each injected value overrides the bundle extra of the same key. A null injected value falls back
 * to that extra.
 */
internal fun orderDetailRouteArguments(
    injectedOrderNo: String?,
    injectedRole: String?,
    injectedSource: String?,
    extras: Bundle?
): MallOrderDetailRoute.Params {
    val params = RouteParamCodec.fromBundle(extras)
    return MallOrderDetailRoute.parse(
        RouteParams.of(
            "orderNo" to (injectedOrderNo ?: params.getString("orderNo")),
            "role" to (injectedRole ?: params.getString("role")),
            "source" to (injectedSource ?: params.getString("source"))
        )
    )
}

/**
 * With no else branch, a new MallCheckoutPaymentMessage case stops this compiling until it gets a
 * string.
 */
internal fun MallCheckoutPaymentMessage.orderDetailStringResource(): Int = when (this) {
    MallCheckoutPaymentMessage.NETWORK_UNAVAILABLE -> R.string.component_mall_order_continue_payment_network_unavailable
    MallCheckoutPaymentMessage.ORDER_CLOSED -> R.string.component_mall_order_continue_payment_order_closed
}
