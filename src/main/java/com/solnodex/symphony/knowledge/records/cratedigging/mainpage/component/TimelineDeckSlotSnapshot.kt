/*
 * Bundles a deck slot's rectangle in window coordinates, its layout size in pixels and a
 * StackDepthSnapshot into one immutable value.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntSize
import com.solnodex.symphony.knowledge.records.timeline.transition.StackDepthSnapshot

internal data class TimelineDeckSlotSnapshot(
    val rectInWindow: Rect,
    val layoutSizePx: IntSize,
    val depth: StackDepthSnapshot
)
