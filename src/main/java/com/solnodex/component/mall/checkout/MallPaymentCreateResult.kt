/*
 * Holds the checkout payment context together with the optional invoke type and payload.
 */
package com.solnodex.component.mall.checkout

public data class MallPaymentCreateResult(
    val context: MallCheckoutPaymentContext,
    val invokeType: String?,
    val invokePayload: String?,
)
