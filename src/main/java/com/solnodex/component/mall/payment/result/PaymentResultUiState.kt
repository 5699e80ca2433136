/*
 * Pairs page state with overlay state. The defaults start as an empty Confirming page with the
 * None overlay.
 */
package com.solnodex.component.mall.payment.result

data class PaymentResultUiState(
    val page: PaymentResultPageState = PaymentResultPageState.Confirming(),
    val overlay: PaymentResultOverlayState = PaymentResultOverlayState.None,
)
