/*
 * Bundles the payment method, parameters and platform context that launch receives.
 */
package com.solnodex.component.mall.payment


data class PaymentSdkRequest(
    val paymentMethod: PaymentMethod,
    val parameters: PaymentParameters,
    val platformContext: PlatformContext,
)
