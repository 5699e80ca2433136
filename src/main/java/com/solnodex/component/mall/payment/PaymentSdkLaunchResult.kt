/*
 * A launch either yields a session handle or is rejected with a result.
 */
package com.solnodex.component.mall.payment

sealed interface PaymentSdkLaunchResult {
    data class Accepted(val handle: PaymentSdkSessionHandle) :
        PaymentSdkLaunchResult

    data class Rejected(val result: PaymentSdkResult) : PaymentSdkLaunchResult
}
