/*
 * A scroll state that accepts no scrolling: deltas are reported as unconsumed, scroll requests
 * return at once, and the direction and indicator queries use the interface defaults.
 */
package com.solnodex.symphony.knowledge.records.rank

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.ScrollIndicatorState
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.ScrollableState

private val RecordsRankScrollState = object: ScrollableState {
    private var scrollInProgress = false

    // Reports zero of any delta as consumed.
    override fun dispatchRawDelta(delta: Float): Float = 0f

    // Returns without running block, so no ScrollScope work ever happens.
    override suspend fun scroll(
        scrollPriority: MutatePriority,
        block: suspend ScrollScope.() -> Unit,
    ) = Unit

    override val canScrollBackward: Boolean
        get() = super.canScrollBackward
    override val canScrollForward: Boolean
        get() = super.canScrollForward
    // Nothing assigns scrollInProgress, so this stays false.
    override val isScrollInProgress: Boolean
        get() = scrollInProgress
    override val lastScrolledBackward: Boolean
        get() = super.lastScrolledBackward
    override val lastScrolledForward: Boolean
        get() = super.lastScrolledForward
    override val scrollIndicatorState: ScrollIndicatorState?
        get() = super.scrollIndicatorState
}
