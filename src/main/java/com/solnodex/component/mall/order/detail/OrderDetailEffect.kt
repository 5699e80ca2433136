/*
 * Outcomes the order detail flow can emit: a message, an H5 URL or action URI to open, a payment
 * to continue with its order context and channel, closing after deletion, or feature unavailable.
 */
package com.solnodex.component.mall.order.detail

import com.solnodex.component.mall.checkout.MallPaymentOrderContext

sealed interface OrderDetailEffect {
    data class ShowMessage(val message: String) : OrderDetailEffect
    data class OpenH5Url(val url: String) : OrderDetailEffect
    data class OpenActionUri(val uri: String) : OrderDetailEffect
    data class ContinuePayment(
        val orderContext: MallPaymentOrderContext,
        val channel: String,
    ) : OrderDetailEffect

    data object CloseAfterDelete : OrderDetailEffect
    data object FeatureUnavailable : OrderDetailEffect
}
