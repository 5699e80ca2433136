/*
 * Defines the closed set of inputs that the checkout payment orchestrator's dispatch accepts: a
 * request to continue, reports from the SDK launch, finish and reconcile steps, the outcome of
 * opening the result route, and lifecycle signals. SDK intents carry the launchId they belong to,
 * and RouteResult carries an attemptId, so the orchestrator can drop results from stale launches
 * or attempts.
 */
package com.solnodex.component.mall.checkout

import com.solnodex.component.mall.payment.PaymentSdkReconcileResult
import com.solnodex.component.mall.payment.PaymentSdkResult
import com.solnodex.component.mall.payment.PaymentSdkSessionHandle
import com.solnodex.symphony.route.core.DynaRouteResult

sealed interface MallCheckoutPaymentIntent {
    data class Continue(
        val orderContext: MallPaymentOrderContext,
        val channel: String,
    ) : MallCheckoutPaymentIntent

    data class SdkLaunchAccepted(
        val launchId: Long,
        val handle: PaymentSdkSessionHandle,
    ) : MallCheckoutPaymentIntent

    data class SdkLaunchRejected(
        val launchId: Long,
        val result: PaymentSdkResult,
    ) : MallCheckoutPaymentIntent

    data class SdkFinished(
        val launchId: Long,
        val handle: PaymentSdkSessionHandle,
        val result: PaymentSdkResult,
    ) : MallCheckoutPaymentIntent

    data class SdkReconciled(
        val launchId: Long,
        val handle: PaymentSdkSessionHandle,
        val result: PaymentSdkReconcileResult,
    ) : MallCheckoutPaymentIntent

    data class RouteResult(
        val attemptId: String,
        val result: DynaRouteResult,
    ) : MallCheckoutPaymentIntent

    data object PaymentResultReturned : MallCheckoutPaymentIntent

    /**
     * Marks an awaiting launch as having left the app, which a later AppReturned needs before
     * reconciliation is requested.
     */
    data object ExternalTransitionObserved : MallCheckoutPaymentIntent

    data object AppReturned : MallCheckoutPaymentIntent
}
