/*
 * Models the checkout payment flow as a closed set of immutable phases; every phase except Idle
 * carries an attemptId, and the later phases carry the order and payment contexts.
 */
package com.solnodex.component.mall.checkout

import com.solnodex.component.mall.payment.PaymentSdkSessionHandle

/**
 * Sealed, so a when over phases is checked for exhaustiveness at compile time.
 */
sealed interface MallCheckoutPaymentPhase {
    data object Idle : MallCheckoutPaymentPhase

    data class Creating(
        val attemptId: String,
        val orderContext: MallPaymentOrderContext,
        val clientRequestId: String,
        val previousPayment: MallCheckoutPaymentContext?,
    ) : MallCheckoutPaymentPhase

    data class LaunchingSdk(
        val attemptId: String,
        val orderContext: MallPaymentOrderContext,
        val paymentContext: MallCheckoutPaymentContext,
        val launchId: Long,
    ) : MallCheckoutPaymentPhase

    /**
     * Same fields as LaunchingSdk, plus the SDK session handle and an externalTransitionSeen flag.
     */
    data class AwaitingSdk(
        val attemptId: String,
        val orderContext: MallPaymentOrderContext,
        val paymentContext: MallCheckoutPaymentContext,
        val launchId: Long,
        val handle: PaymentSdkSessionHandle,
        val externalTransitionSeen: Boolean,
    ) : MallCheckoutPaymentPhase

    data class RoutingResult(
        val attemptId: String,
        val orderContext: MallPaymentOrderContext,
        val paymentContext: MallCheckoutPaymentContext,
    ) : MallCheckoutPaymentPhase

    /**
     * Keeps clientRequestId as Creating does, with a nullable paymentContext and a reason.
     */
    data class Retry(
        val attemptId: String,
        val orderContext: MallPaymentOrderContext,
        val clientRequestId: String,
        val paymentContext: MallCheckoutPaymentContext?,
        val reason: String,
    ) : MallCheckoutPaymentPhase

    /**
     * Drops orderContext, keeping only the attempt id and payment context.
     */
    data class HandedOff(
        val attemptId: String,
        val paymentContext: MallCheckoutPaymentContext,
    ) : MallCheckoutPaymentPhase
}
