package com.solnodex.component.mall.payment

import unnamed.SdkEvent

interface PaymentSdkTool {
    fun launch(
        request: PaymentSdkRequest,
        callback: PaymentSdkCallback,
    ): PaymentSdkLaunchResult

    fun handle(event: SdkEvent): Boolean

    /**
     * Called per handle and answers WON or STALE.
     */
    fun reconcile(handle: PaymentSdkSessionHandle): PaymentSdkReconcileResult
}
