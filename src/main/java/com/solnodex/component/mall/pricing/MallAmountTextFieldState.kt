/*
 * Holds the amount input's text and cursor as an immutable value, and every operation returns a
 * new state. start places the cursor at the end of the text. syncExternalValue replaces the text
 * only when an outside value differs from it. updateFromUser passes typed text through
 * toMallPriceEditingInput and remaps the selection and composition only when that call changes the
 * text.
 */
package com.solnodex.component.mall.pricing

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.solnodex.component.mall.publish.toMallPriceEditingInput

internal data class MallAmountTextFieldState(
    val textFieldValue: TextFieldValue,
) {
    companion object {
        fun start(value: String): MallAmountTextFieldState = MallAmountTextFieldState(
            textFieldValue = TextFieldValue(
                text = value,
                selection = TextRange(value.length)
            )
        )
    }

    fun clear(): MallAmountTextFieldState = start("")

    fun syncExternalValue(externalValue: String): MallAmountTextFieldState {
        // Returning this on equal text keeps the user's cursor and composition. An echo of the
        // value just typed therefore does not jump the cursor to the end.
        if (externalValue == textFieldValue.text) return this
        return start(externalValue)
    }

    fun updateFromUser(incomingValue: TextFieldValue): MallAmountTextFieldState {
        val normalizedText = incomingValue.text.toMallPriceEditingInput()
        // When the text is unchanged, the incoming selection and composition stay exactly as the
        // field reported them.
        if (normalizedText == incomingValue.text) {
            return copy(textFieldValue = incomingValue)
        }
        return copy(
            textFieldValue = TextFieldValue(
                text = normalizedText,
                selection = incomingValue.selection.mapAfterNormalization(
                    rawText = incomingValue.text,
                    normalizedTextLength = normalizedText.length
                ),
                composition = incomingValue.composition?.let {
                    it.mapAfterNormalization(
                        rawText = incomingValue.text,
                        normalizedTextLength = normalizedText.length
                    )
                }
            )
        )
    }
}
