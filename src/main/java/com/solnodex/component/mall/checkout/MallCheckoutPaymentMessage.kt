/*
 * Names message kinds that a ShowMessage effect can carry besides its text.
 */
package com.solnodex.component.mall.checkout

enum class MallCheckoutPaymentMessage {
    NETWORK_UNAVAILABLE,
    ORDER_CLOSED,
}
