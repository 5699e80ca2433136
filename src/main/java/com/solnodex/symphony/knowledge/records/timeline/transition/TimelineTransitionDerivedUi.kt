package com.solnodex.symphony.knowledge.records.timeline.transition

/**
 * Aggregated derived UI fields; composables only read, they do not
 * compute scattered branches.
 *
 * - [overlayVisible]      : overlay should render.
 * - [timelineChromeAlpha] : timeline chrome opacity; 0 while Opened.
 * - [detailEntryLocked]   : detail entry path is locked.
 * - [detailInputLocked]   : detail inputs are locked.
 */
data class TimelineTransitionDerivedUi(
    val overlayVisible: Boolean,
    val timelineChromeAlpha: Float,
    val detailEntryLocked: Boolean,
    val detailInputLocked: Boolean,
)
