/*
 * Per-frame deck state: the drag progress to render, and whether to snap to a slot.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

data class TimelineDeckLayoutFrame(
    val renderDragProgress: Float,
    val snapToSlot: Boolean,
)
