/*
 * Feeds a swipe-refresh state into the shared pull-refresh header, passing its offset, trigger
 * distance and refreshing flag straight through.
 */
package com.solnodex.component.mall.order.detail

import androidx.compose.runtime.Composable
import com.solnodex.functional.ui.common.DynaPullRefreshHeader
import com.solnodex.symphony.widget.refresh.SwipeRefreshState

@Composable
internal fun DrawPullRefreshHeader(state: SwipeRefreshState) {
    DynaPullRefreshHeader(
        indicatorOffset = state.indicatorOffset,
        refreshThreshold = state.refreshTrigger,
        isRefreshing = state.isRefreshing,
    )
}
