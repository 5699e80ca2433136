/*
 * Holds the three non-null identifiers carried by a validated payment result route.
 */
package com.solnodex.component.mall.payment.result

data class PaymentResultRouteInput(
    val orderNo: String,
    val paymentNo: String,
    val productId: String,
)
