/*
 * Defines the one-off effects the checkout payment flow emits: showing a message, opening the
 * payment result route, launching the payment SDK and reconciling an SDK session handle.
 */
package com.solnodex.component.mall.checkout

import com.solnodex.component.mall.payment.PaymentMethod
import com.solnodex.component.mall.payment.PaymentParameters
import com.solnodex.component.mall.payment.PaymentSdkSessionHandle
import com.solnodex.symphony.route.core.DynaRouteRequest

/**
 * Sealed, so a when expression over these effects must handle all four cases.
 */
sealed interface MallCheckoutPaymentEffect {
    data class ShowMessage(
        val message: String,
        val kind: MallCheckoutPaymentMessage? = null,
    ) : MallCheckoutPaymentEffect

    data class OpenPaymentResult(
        val attemptId: String,
        val route: DynaRouteRequest,
    ) : MallCheckoutPaymentEffect

    data class ReconcileSdk(
        val launchId: Long,
        val handle: PaymentSdkSessionHandle,
    ) : MallCheckoutPaymentEffect

    data class LaunchSdk(
        val launchId: Long,
        val paymentMethod: PaymentMethod,
        val parameters: PaymentParameters,
    ) : MallCheckoutPaymentEffect
}
