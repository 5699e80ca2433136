/*
 * Contract for a payment SDK: launch takes a request and callback, handle receives events, and
 * reconcile checks a session handle.
 */
package com.solnodex.component.mall.payment


interface PaymentSdkTool {
    fun launch(
        request: PaymentSdkRequest,
        callback: PaymentSdkCallback,
    ): PaymentSdkLaunchResult

    fun handle(event: PaymentEvent): Boolean

    fun reconcile(handle: PaymentSdkSessionHandle): PaymentSdkReconcileResult
}
