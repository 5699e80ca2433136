/*
 * Pairs a card's bounds rectangle with a layout scale factor.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.ui.geometry.Rect

data class TimelineCardTransitionAnchor(
    val bounds: Rect,
    val layoutScale: Float,
)
