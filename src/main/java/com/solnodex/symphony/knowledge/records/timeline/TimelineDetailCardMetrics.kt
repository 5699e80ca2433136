/*
 * Fixed dp sizes for a timeline detail card, plus its window rect: the left edge sits at the rail
 * width, the right edge is inset by the row-end padding, and the height is fixed below the given
 * top.
 */
package com.solnodex.symphony.knowledge.records.timeline

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object TimelineDetailCardMetrics {
    val RailWidth: Dp = 36.dp
    val RowEndPadding: Dp = 28.dp
    val CardHeight: Dp = 236.dp
    val RowTopSpacing: Dp = 12.dp
}

/**
 * At density 3 with a 1080px width and a 200px top, the rect spans 108 to 996 and 200 to 908;
 * coerceAtLeast keeps a narrow width at least 1px wide.
 */
fun timelineDetailCardRectInWindow(
    screenWidthPx: Float,
    cardTopInWindowPx: Float,
    density: Density,
): Rect {
    val left = with(density) { TimelineDetailCardMetrics.RailWidth.toPx() }
    val right = screenWidthPx - with(density) { TimelineDetailCardMetrics.RowEndPadding.toPx() }
    val height = with(density) { TimelineDetailCardMetrics.CardHeight.toPx() }
    return Rect(
        left = left,
        top = cardTopInWindowPx,
        right = right.coerceAtLeast(left + 1f),
        bottom = cardTopInWindowPx + height,
    )
}
