/*
 * Supplies a remembered SwipeRefreshState whose three values follow the latest arguments on every
 * recomposition.
 */
package com.solnodex.symphony.widget.refresh

import androidx.annotation.FloatRange
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberSwipeRefreshState(refreshing: Boolean, @FloatRange(from = 0.0) refreshTrigger: Float, @FloatRange(from = 0.0) maxDrag: Float): SwipeRefreshState {
    return remember {
        SwipeRefreshState(refreshing, refreshTrigger, maxDrag)
    }.apply {
        // Needed because remember has no keys, so the object would otherwise keep its first
        // values.
        this.isRefreshing = refreshing
        this.refreshTrigger = refreshTrigger
        this.maxDrag = maxDrag
    }
}
