/*
 * Pairs an order context with a payment channel and a client request id.
 */
package com.solnodex.component.mall.checkout

data class MallPaymentCreateCommand(
    val orderContext: MallPaymentOrderContext,
    val channel: String,
    val clientRequestId: String,
)
