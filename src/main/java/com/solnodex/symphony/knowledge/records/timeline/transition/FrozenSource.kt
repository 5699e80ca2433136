/*
 * Bundles a source spec with its optional window rect and layout size, its layout policy, its
 * stack depth snapshot and an offscreen flag.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntSize

data class FrozenSource(
    val source: SourceSpec,
    val rectInWindow: Rect?,
    val layoutSizePx: IntSize?,
    val layoutPolicy: TransitionCardLayoutPolicy,
    val depth: StackDepthSnapshot,
    val offscreen: Boolean,
)
