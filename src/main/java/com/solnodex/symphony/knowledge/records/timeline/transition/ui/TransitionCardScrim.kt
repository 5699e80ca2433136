package com.solnodex.symphony.knowledge.records.timeline.transition.ui

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Card-shaped scrim.
 *
 * Draws only the card-shape darkening with a black fill at the clamped
 * alpha; nothing is drawn when the alpha is zero or below. The dp radius is
 * converted with [DrawScope.toPx] at draw time.
 */
internal val TransitionCardCornerRadius: Dp = 8.dp

internal fun DrawScope.drawTransitionCardScrim(alpha: Float) {
    // For example, 1.4 draws at full opacity, and -0.2 becomes 0 and skips drawing.
    val safeAlpha = alpha.coerceIn(0f, 1f)
    if (safeAlpha <= 0f) return
    // Converted on each draw so the current density applies.
    val radiusPx = TransitionCardCornerRadius.toPx()
    // With no offset or size given, the rounded rect covers the whole draw area.
    drawRoundRect(
        color = Color.Black.copy(alpha = safeAlpha),
        cornerRadius = CornerRadius(radiusPx, radiusPx),
    )
}
