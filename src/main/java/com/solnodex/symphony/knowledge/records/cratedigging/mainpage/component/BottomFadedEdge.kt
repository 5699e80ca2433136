package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

/** Height of the faded strip at the bottom edge of a scrolling area. */
internal val EdgeHeight = 40.dp

/**
 * Mask brush for the faded edge: opaque above [topPx], fading to clear at [bottomPx] along an eased
 * curve sampled at [colorStops] points.
 */
internal fun easedVerticalFadeBrush(topPx: Float, bottomPx: Float, colorStops: Int): Brush {
    val last = (colorStops - 1).coerceAtLeast(1)
    val stops = Array(last + 1) { i ->
        val fraction = i.toFloat() / last
        fraction to Color.Black.copy(alpha = 1f - FastOutSlowInEasing.transform(fraction))
    }
    return Brush.verticalGradient(*stops, startY = topPx, endY = bottomPx)
}

/** Fades what was drawn before through [brush]; the layer must be offscreen for the mask to apply. */
internal fun DrawScope.drawBottomFadedEdge(brush: Brush) {
    drawRect(brush = brush, blendMode = BlendMode.DstIn)
}
