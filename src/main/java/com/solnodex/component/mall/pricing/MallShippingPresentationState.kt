/*
 * Tracks the shipping picker's edits. initial is restored on cancel, draft holds the pending
 * choice, and fixedAmountInput keeps the typed text so that returning to FIXED reparses it. Each
 * method returns a new copy.
 */
package com.solnodex.component.mall.pricing

import com.solnodex.component.mall.publish.toMallPriceEditingInput

internal data class MallShippingPresentationState(
    val initial: MallShippingSelection,
    val draft: MallShippingSelection,
    val fixedAmountInput: String
) {
    /**
     * FREE and DISTANCE can always confirm. FIXED needs a parsed amount of zero or more, so
     * unparsable text blocks it while "0" passes.
     */
    val confirmEnabled: Boolean
        get() = when (draft.mode) {
            MallShippingMode.FREE,
            MallShippingMode.DISTANCE -> true
            MallShippingMode.FIXED -> {
                val amount = draft.fixedShippingAmount
                amount != null && amount.signum() >= 0
            }
        }

    /**
     * Leaving FIXED drops the amount from the draft but keeps the typed text.
     */
    fun select(mode: MallShippingMode): MallShippingPresentationState =
        copy(
            draft = MallShippingSelection(
                mode = mode,
                fixedShippingAmount = fixedAmountInput
                    .takeIf { mode == MallShippingMode.FIXED }
                    ?.toBigDecimalOrNull()
            )
        )

    fun updateFixedAmount(rawValue: String): MallShippingPresentationState {
        val editing = rawValue.toMallPriceEditingInput()
        return copy(
            draft = draft.copy(fixedShippingAmount = editing.toBigDecimalOrNull()),
            fixedAmountInput = editing
        )
    }

    /**
     * Returns null only for FIXED without a valid amount.
     */
    fun confirm(): MallShippingSelection? =
        when (draft.mode) {
            MallShippingMode.FREE,
            MallShippingMode.DISTANCE -> draft
            MallShippingMode.FIXED -> draft.takeIf { confirmEnabled }
        }

    fun cancel(): MallShippingSelection = initial

    companion object {
        fun start(initial: MallShippingSelection): MallShippingPresentationState =
            MallShippingPresentationState(
                initial = initial,
                draft = initial,
                fixedAmountInput = initial.fixedShippingAmount?.toPlainString().orEmpty()
            )
    }
}
