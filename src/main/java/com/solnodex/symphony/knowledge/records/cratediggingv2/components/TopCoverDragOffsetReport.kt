/*
 * Passes the top cover's current drag offset to a progress callback.
 */
package com.solnodex.symphony.knowledge.records.cratediggingv2.components

import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp

internal fun reportTopCoverDragOffset(
    onAnimationProgressChange: (Dp) -> Unit,
    topCoverDragOffset: State<Dp>
) {
    // The State value is read once, when this runs, so later changes are not sent.
    onAnimationProgressChange(topCoverDragOffset.value)
}
