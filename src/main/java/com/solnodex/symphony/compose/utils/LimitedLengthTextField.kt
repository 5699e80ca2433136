package com.solnodex.symphony.compose.utils

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue

/**
 * A text field capped at [limitLength] characters, with a hint while it is empty.
 *
 * An edit that would pass the cap is cut to it; with [obLength] set it is refused instead and the
 * field keeps its text. A [validation] that returns false refuses the edit as well.
 */
@Composable
fun LimitedLengthTextField(
    modifier: Modifier = Modifier,
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    obLength: Boolean,
    limitLength: Int,
    hint: String,
    textStyle: TextStyle,
    textHintStyle: TextStyle,
    textCursorColor: Color,
    contentPadding: PaddingValues,
    singleLine: Boolean,
    keyboardOptions: KeyboardOptions,
    contentAlignment: Alignment,
    validation: ((String) -> Boolean)?,
) {
    BasicTextField(
        value = value,
        onValueChange = { newValue ->
            if (validation != null && !validation(newValue.text)) return@BasicTextField
            if (newValue.text.length <= limitLength) {
                onValueChange(newValue)
            } else if (!obLength) {
                val cut = newValue.text.take(limitLength)
                onValueChange(TextFieldValue(text = cut, selection = TextRange(cut.length)))
            }
        },
        modifier = modifier.fillMaxSize(),
        textStyle = textStyle,
        singleLine = singleLine,
        keyboardOptions = keyboardOptions,
        cursorBrush = SolidColor(textCursorColor),
        decorationBox = { innerTextField ->
            Box(
                modifier = Modifier.fillMaxSize().padding(contentPadding),
                contentAlignment = contentAlignment
            ) {
                if (value.text.isEmpty()) {
                    Text(text = hint, style = textHintStyle)
                }
                innerTextField()
            }
        }
    )
}
