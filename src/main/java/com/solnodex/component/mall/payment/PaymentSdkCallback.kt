/*
 * Receives a session's single final result, posted on the tool's callback dispatcher.
 */
package com.solnodex.component.mall.payment

fun interface PaymentSdkCallback {
    fun onResult(result: PaymentSdkCallbackResult)
}
