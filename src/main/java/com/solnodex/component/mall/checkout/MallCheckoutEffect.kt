/*
 * One-shot outputs from checkout that the screen acts on, covering navigation, payment
 * continuation, product refresh and messages.
 */
package com.solnodex.component.mall.checkout

sealed interface MallCheckoutEffect {
    data object OpenAddressSelection : MallCheckoutEffect
    data class OpenSellerProfile(val uri: String) : MallCheckoutEffect
    data class ContinuePayment(val context: MallCheckoutOrderContext, val channel: String) : MallCheckoutEffect
    data object RefreshProductDetail : MallCheckoutEffect
    data class ShowMessage(val message: String) : MallCheckoutEffect
    /**
     * Carries a fixed message kind instead of ready text as in ShowMessage.
     */
    data class ShowKnownMessage(val kind: MallCheckoutMessageKind) : MallCheckoutEffect
}
