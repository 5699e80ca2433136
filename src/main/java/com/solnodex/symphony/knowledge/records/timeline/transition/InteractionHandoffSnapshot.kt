/*
 * Captures an interaction's kind, progress, velocity and direction, plus optional source rect,
 * stack depth, layout size and home outgoing progress.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntSize

data class InteractionHandoffSnapshot(
    val kind: HandoffKind,
    val progress: Float,
    val velocityPxPerSecond: Float,
    val direction: Direction,
    val sourceRectInWindow: Rect?,
    val sourceDepth: StackDepthSnapshot?,
    val sourceLayoutSizePx: IntSize?,
    val homeOutgoingProgress: Float?,
)
