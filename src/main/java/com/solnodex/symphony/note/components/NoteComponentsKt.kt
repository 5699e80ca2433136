@file:JvmName("NoteComponentsKt")

package com.solnodex.symphony.note.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import com.solnodex.common.base.theme.DynaColor
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteReleaseEntity

/**
 * Matches one ASCII digit at a time, so every digit is swapped separately and non-digit characters
 * keep their own width.
 */
private val maxWidthTextRegex = Regex("[0-9]")

// Reserves the width of the widest digits ("8") so the text keeps a stable width as the count changes.
@Composable
fun MaxWidthCountText(
    text: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 14.sp,
    color: Color = DynaColor.designColorA6,
) {
    val textMeasurer = rememberTextMeasurer()
    // "12" and "34" both become "88", so the key below stays the same and no new measurement runs
    // while the digit count is unchanged.
    val maxText = remember(text) { text.replace(maxWidthTextRegex, "8") }
    val textWidth = remember(maxText, fontSize) { textMeasurer.measure(maxText, style = TextStyle(fontSize = fontSize)).size.width }
    // The measured width is in pixels; the density turns it into dp for the width modifier.
    val density = LocalDensity.current
    Box(
        modifier = modifier.width(with(density) { textWidth.toDp() }),
        contentAlignment = Alignment.TopStart,
    ) {
        // The real text is centred in the reserved width, so narrower digits leave equal space on
        // both sides.
        Text(
            text = text,
            modifier = Modifier.align(Alignment.Center),
            color = color,
            fontSize = fontSize,
        )
    }
}

@Preview
@Composable
fun MultiRecordItemPreview() {
    NoteComponents.HorizontalMultipleRecordList(
        listOf(
            NoteReleaseEntity(),
            NoteReleaseEntity(),
            NoteReleaseEntity(),
            NoteReleaseEntity(),
            NoteReleaseEntity(),
            NoteReleaseEntity(),
        ),
    )
}

@Preview
@Composable
fun SingleRecordItemPreview() {
    val record = NoteReleaseEntity()
    NoteComponents.SingleRecordItem(
        record,
        { _: String ->

        },
        {

        })
}
