package com.solnodex.symphony.widget.refresh

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * Turns list drags into indicator movement, scaled by dragMultiplier.
 */
internal class SwipeRefreshNestedScrollConnection(
    private val state: SwipeRefreshState,
    private val coroutineScope: CoroutineScope,
    private val onRefresh: () -> Unit) : NestedScrollConnection {

    var enabled: Boolean = false

    var refreshTrigger: Float = 0f

    /**
     * The multiplier to apply to scroll deltas.
     */
    private val dragMultiplier = 0.5f

    private fun onScroll(available: Offset): Offset {
        state.swipeInProgress = true
        // Deltas are halved and the offset is clamped at zero. For example, offset 10 and
        // available -40 give 0, and the returned consumed value is -20.
        val newOffset = (available.y * dragMultiplier + state.indicatorOffset).coerceAtLeast(0f)
        val dragConsumed = newOffset - state.indicatorOffset
        // Moves under half a pixel return zero, so the child keeps the whole delta.
        return if (abs(dragConsumed) >= 0.5f) {
            coroutineScope.launch {
                state.dispatchScrollDelta(dragConsumed)
            }
            // Return the total consumed drag (undoing the drag multiplier) so that it is
            // not consumed elsewhere (usually in the list)
            Offset(0f, dragConsumed / dragMultiplier)
        } else {
            Offset.Zero
        }
    }

    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        return super.onPostFling(consumed, available)
    }

    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
        // If swipe refresh is disabled, or we're already refreshing, do nothing
        if (!this.enabled || state.isRefreshing) {
            return Offset.Zero
        }

        if (source == NestedScrollSource.Drag) {
            // Only downward scroll left over after the child consumed what it could pulls the
            // indicator.
            if (available.y > 0f) {
                // We're being scrolled down. Move the indicator 'with' the drag
                return onScroll(available)
            }
        }

        return Offset.Zero
    }

    override suspend fun onPreFling(available: Velocity): Velocity {

        // Check if the indicator has been dragged past the refresh trigger
        if (!state.isRefreshing && state.indicatorOffset >= this.refreshTrigger) {
            // We're not refreshing, so start one
            onRefresh()
        }
        // Cleared on every release, whether or not the trigger was reached; no fling velocity is
        // consumed.
        state.swipeInProgress = false
        return Velocity.Zero
    }

    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        // If swipe refresh is disabled, or we're already refreshing, do nothing
        if (!this.enabled || state.isRefreshing) {
            return Offset.Zero
        }

        // Upward drags are taken before the child, so the indicator retracts before the list
        // scrolls.
        if (source == NestedScrollSource.Drag && available.y < 0f) {
            // We've been scrolled down, and we're being scrolled up. Move the indicator 'with' the
            // drag
            return onScroll(available)
        }

        return Offset.Zero
    }
}
