/*
 * Turns a transition state into the four flags composables read, with one private switch per flag
 * combined by toDerivedUi. Only Idle hides the overlay and leaves detail entry unlocked. Only
 * Opened hides the timeline chrome.
 */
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

/**
 * Input stays locked only while the transition is in progress; Opened and Dismissing free it even
 * though the overlay is still showing.
 */
private fun TimelineTransitionState.detailInputLocked(): Boolean = when (this) {
    is TimelineTransitionState.Preparing,
    is TimelineTransitionState.Flying,
    is TimelineTransitionState.Resolving,
    is TimelineTransitionState.Aligning,
    is TimelineTransitionState.Revealing,
    is TimelineTransitionState.Settling -> true

    TimelineTransitionState.Idle,
    is TimelineTransitionState.Opened,
    is TimelineTransitionState.Dismissing -> false
}

private fun TimelineTransitionState.overlayVisible(): Boolean = when (this) {
    // Idle is the only state without an overlay, just as detailEntryLocked is false only for Idle.
    TimelineTransitionState.Idle -> false
    is TimelineTransitionState.Dismissing,
    is TimelineTransitionState.Preparing,
    is TimelineTransitionState.Flying,
    is TimelineTransitionState.Resolving,
    is TimelineTransitionState.Aligning,
    is TimelineTransitionState.Revealing,
    is TimelineTransitionState.Settling,
    is TimelineTransitionState.Opened -> true
}

/**
 * Chrome fades only once fully Opened; during Dismissing it is already back at 1.
 */
private fun TimelineTransitionState.timelineChromeAlpha(): Float = when (this) {
    is TimelineTransitionState.Opened -> 0f
    else -> 1f
}

/**
 * Example: Dismissing gives overlay true, alpha 1, entry locked, input unlocked.
 */
fun TimelineTransitionState.toDerivedUi(): TimelineTransitionDerivedUi =
    TimelineTransitionDerivedUi(
        overlayVisible = overlayVisible(),
        timelineChromeAlpha = timelineChromeAlpha(),
        detailEntryLocked = this !is TimelineTransitionState.Idle,
        detailInputLocked = detailInputLocked(),
    )
