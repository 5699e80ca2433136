/*
 * Holds identifiers, status, expiry time and server time strings for one checkout payment.
 */
package com.solnodex.component.mall.checkout

data class MallCheckoutPaymentContext(
    val orderNo: String,
    val paymentNo: String,
    val productId: String,
    val channel: String,
    val status: String,
    val payExpireTime: String,
    val serverTime: String,
    val clientRequestId: String,
)
