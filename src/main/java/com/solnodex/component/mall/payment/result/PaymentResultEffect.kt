/*
 * Closed set of one-off outcomes, each holding at most one string, so a when over them can be
 * exhaustive without an else branch.
 */
package com.solnodex.component.mall.payment.result

sealed interface PaymentResultEffect {
    data object FinishInvalidRoute : PaymentResultEffect

    data class ViewOrder(val orderNo: String) : PaymentResultEffect

    data class ReturnProduct(val productId: String) : PaymentResultEffect

    data class ExitNoResult(val orderNo: String) : PaymentResultEffect

    data class ShowMessage(val message: String) : PaymentResultEffect
}
