/*
 * Captures an outgoing card's content, window rectangle, pixel layout size and stacking depth.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntSize

/**
 * The target rectangle and depth are null unless they are given.
 */
data class OutgoingCardSnapshot(
    val card: CardSnapshot,
    val rectInWindow: Rect,
    val layoutSizePx: IntSize,
    val depth: StackDepthSnapshot,
    val targetRectInWindow: Rect? = null,
    val targetDepth: StackDepthSnapshot? = null,
)
