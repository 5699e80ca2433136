/*
 * Builds the overlay effect's onDispose cleanup. When the effect leaves composition, it writes a
 * dispose debug entry tagged with the intent and then clears the overlay's view-model store owner.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionIntent

/**
 * `DisposableEffect` body that logs the dispose event and clears the
 * [TransitionOverlayViewModelStoreOwner].
 */
internal fun DisposableEffectScope.overlayDisposeEffect(
    intent: TimelineTransitionIntent,
    viewModelStoreOwner: TransitionOverlayViewModelStoreOwner,
): DisposableEffectResult = onDispose {
    timelineDebug(
        category = "overlay",
        intent = intent,
        action = "dispose",
        message = "",
    )
    // This runs after the log call, and only when the effect is disposed.
    viewModelStoreOwner.clear()
}
