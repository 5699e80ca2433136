/*
 * Derives the checkout sheet's flags and button labels from one immutable snapshot of phase,
 * content and drafts. Only a Ready freight quote yields freight amounts, so without one the total
 * and the priced button text are absent.
 */
package com.solnodex.component.mall.checkout

import java.math.BigDecimal

data class MallCheckoutUiState(
    val visible: Boolean = false,
    val content: MallCheckoutContentState? = null,
    val phase: MallCheckoutPhase = MallCheckoutPhase.Editing,
    val noteEditor: MallCheckoutRemarkEditorState? = null,
    val remarkDraft: String? = null,
    val orderClientRequestId: String? = null,
) {
    /**
     * False only in the CreatingOrder phase, since the exhaustive when in submitText shows there
     * are just three phases.
     */
    val canDismiss: Boolean
        get() = phase is MallCheckoutPhase.Editing || phase is MallCheckoutPhase.OrderCreated

    val contentEditable: Boolean
        get() = phase is MallCheckoutPhase.Editing

    /**
     * Stricter than submitButtonEnabled: while editing it also needs a selected address and a
     * Ready quote.
     */
    val canSubmit: Boolean
        get() = when (phase) {
            MallCheckoutPhase.Editing -> {
                content?.selectedAddress != null &&
                    freightAmountYuan != null &&
                    content.selectedPaymentChannel != null
            }

            is MallCheckoutPhase.OrderCreated -> true
            else -> false
        }

    val freightAmountCent: Long?
        get() = (content?.quote as? MallCheckoutQuoteState.Ready)?.amountCent

    val freightAmountYuan: BigDecimal?
        get() = (content?.quote as? MallCheckoutQuoteState.Ready)?.amountYuan

    /**
     * Null unless both the product price and a Ready quote exist; 99.00 plus 8.00 freight gives
     * 107.00.
     */
    val totalAmountYuan: BigDecimal?
        get() {
            val productAmount = content?.product?.priceAmountYuan ?: return null
            val freightAmount = freightAmountYuan ?: return null
            return productAmount + freightAmount
        }

    /**
     * While editing, a MissingAddress quote still enables the button, though canSubmit is false in
     * that case.
     */
    val submitButtonEnabled: Boolean
        get() = when (phase) {
            MallCheckoutPhase.Editing -> {
                val state = content
                state?.selectedPaymentChannel != null &&
                    (
                        state.quote is MallCheckoutQuoteState.Ready ||
                            state.quote is MallCheckoutQuoteState.MissingAddress
                        )
            }

            is MallCheckoutPhase.OrderCreated -> true
            else -> false
        }

    /**
     * This when has no else branch, so any new phase subtype must be given a label here.
     */
    val submitText: String get() = when (phase) {
        MallCheckoutPhase.Editing,
        is MallCheckoutPhase.CreatingOrder -> immediatePayText

        is MallCheckoutPhase.OrderCreated -> "继续支付"
    }

    /**
     * Falls back to the label without an amount when the total is unknown.
     */
    val immediatePayText: String get() = totalAmountYuan
        ?.let { "立即支付 ￥${it.checkoutMoneyText()}" }
        ?: "立即支付"

}
