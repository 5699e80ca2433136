/*
 * Reports a payment method's outcome; errorCode and providerCode default to null when absent.
 */
package com.solnodex.component.mall.payment

data class PaymentSdkResult(
    val paymentMethod: PaymentMethod,
    val outcome: PaymentSdkOutcome,
    val errorCode: PaymentSdkErrorCode? = null,
    val providerCode: String? = null,
)
