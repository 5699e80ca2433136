/*
 * Pairs a payment session handle with the result delivered for that session.
 */
package com.solnodex.component.mall.payment

data class PaymentSdkCallbackResult(
    val handle: PaymentSdkSessionHandle,
    val result: PaymentSdkResult,
)
