package com.solnodex.symphony.widget.coordinator

import androidx.compose.animation.core.animate
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

/**
 * How far the head of a CoordinatorLayout is collapsed, between 0 and maxCollapsableHeight.
 * Upward scrolls collapse the head before the nested list scrolls; downward scrolls that the list
 * leaves over expand it again.
 */
@Stable
class CoordinatorState {

    var collapsedHeight: Float by mutableFloatStateOf(0f)
        private set

    /** Set by the layout after measuring the head. */
    var maxCollapsableHeight: Float by mutableFloatStateOf(0f)

    /** Distance between the bottom of the data and the bottom of the layout, set by the layout. */
    var collapsedHeightOffset: Int by mutableIntStateOf(0)

    val isFullyCollapsed: Boolean get() = collapsedHeight >= maxCollapsableHeight

    /**
     * Moves by delta (negative collapses) and returns the part taken.
     */
    private fun dispatch(delta: Float): Float {
        val old = collapsedHeight
        collapsedHeight = (old - delta).coerceIn(0f, maxCollapsableHeight.coerceAtLeast(0f))
        return old - collapsedHeight
    }

    val scrollableState: ScrollableState = ScrollableState { delta -> dispatch(delta) }

    val nestedScrollConnection: NestedScrollConnection = object : NestedScrollConnection {
        override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
            if (available.y >= 0f) return Offset.Zero
            return Offset(0f, dispatch(available.y))
        }

        override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
            if (available.y <= 0f) return Offset.Zero
            return Offset(0f, dispatch(available.y))
        }
    }

    suspend fun animateToCollapsed() {
        animate(collapsedHeight, maxCollapsableHeight.coerceAtLeast(0f)) { value, _ ->
            collapsedHeight = value
        }
    }
}

@Composable
fun rememberCoordinatorState(): CoordinatorState = remember { CoordinatorState() }
