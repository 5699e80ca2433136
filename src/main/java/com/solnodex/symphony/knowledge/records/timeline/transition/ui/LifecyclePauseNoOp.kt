package com.solnodex.symphony.knowledge.records.timeline.transition.ui

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

/**
 * `onPauseOrDispose` body for the overlay's lifecycle effect; it does nothing.
 */
internal fun overlayLifecyclePauseNoOp(
    @Suppress("UNUSED_PARAMETER") scope: LifecycleResumePauseEffectScope,
): LifecyclePauseOrDisposeEffectResult = object : LifecyclePauseOrDisposeEffectResult {
    // A result object is still required because the pause-or-dispose callback must return one.
    override fun runPauseOrOnDisposeEffect() { /* no-op */ }
}
