/*
 * Closed set of order-list effects: show a message, route to order detail, open an H5 URL for an
 * order number, open an action URI, or continue payment with an order context and channel.
 */
package com.solnodex.component.mall.order.list

import com.solnodex.component.mall.checkout.MallPaymentOrderContext
import com.solnodex.symphony.route.core.DynaRouteRequest

sealed interface OrderListEffect {
    data class ShowMessage(val message: OrderListMessage) : OrderListEffect
    data class ProduceOrderDetailRoute(val route: DynaRouteRequest) : OrderListEffect
    data class ProduceH5Url(val orderNo: String, val url: String) : OrderListEffect
    data class OpenActionUri(val uri: String) : OrderListEffect
    data class ContinuePayment(
        val orderContext: MallPaymentOrderContext,
        val channel: String
    ) : OrderListEffect
}
