/*
 * Holds a transition target's window rect, which is never null.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition

import androidx.compose.ui.geometry.Rect

data class FrozenTarget(
    val rectInWindow: Rect,
)
