/*
 * Describes what covers the payment-result screen; only the visible FAQ case carries content.
 */
package com.solnodex.component.mall.payment.result

sealed interface PaymentResultOverlayState {
    data object None : PaymentResultOverlayState

    data object FaqLoading : PaymentResultOverlayState

    data class FaqVisible(
        val content: PaymentResultFaqContent,
    ) : PaymentResultOverlayState
}
