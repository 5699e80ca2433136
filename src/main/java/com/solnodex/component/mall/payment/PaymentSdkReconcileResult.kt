/*
 * Values that reconcile returns for a session handle: either WON or STALE.
 */
package com.solnodex.component.mall.payment

enum class PaymentSdkReconcileResult {
    WON,
    STALE,
}
