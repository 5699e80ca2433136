package com.solnodex.symphony.widget.refresh

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.MutatorMutex
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * State of a SwipeRefreshLayout: whether it refreshes, whether a drag is in progress, and how far
 * the indicator is pulled (never below 0 or past maxDrag).
 */
@Stable
class SwipeRefreshState(
    isRefreshing: Boolean,
    refreshTrigger: Float,
    maxDrag: Float,
) {
    private val _indicatorOffset = Animatable(0f)
    private val mutatorMutex = MutatorMutex()

    var isRefreshing: Boolean by mutableStateOf(isRefreshing)

    var refreshTrigger: Float by mutableFloatStateOf(refreshTrigger)

    var maxDrag: Float by mutableFloatStateOf(maxDrag)

    var swipeInProgress: Boolean by mutableStateOf(false)

    val isSwipeInProgress: Boolean get() = swipeInProgress

    val indicatorOffset: Float get() = _indicatorOffset.value

    suspend fun animateOffsetTo(offset: Float) {
        mutatorMutex.mutate {
            _indicatorOffset.animateTo(offset)
        }
    }

    /**
     * Moves the indicator by delta at once; a running animation yields to the drag.
     */
    suspend fun dispatchScrollDelta(delta: Float) {
        mutatorMutex.mutate(MutatePriority.UserInput) {
            _indicatorOffset.snapTo((_indicatorOffset.value + delta).coerceIn(0f, maxDrag.coerceAtLeast(0f)))
        }
    }
}
