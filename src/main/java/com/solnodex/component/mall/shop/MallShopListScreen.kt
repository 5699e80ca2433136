package com.solnodex.component.mall.shop

import androidx.compose.runtime.Composable
import com.solnodex.functional.ui.common.DynaPullRefreshHeader
import com.solnodex.symphony.widget.refresh.SwipeRefreshState

@Composable
private fun pullRefreshHeaderContent(state: SwipeRefreshState) {
    // The header stays expanded whatever the swipe state passed in.
    DynaPullRefreshHeader(
        indicatorOffset = state.indicatorOffset,
        refreshThreshold = state.refreshTrigger,
        isRefreshing = state.isRefreshing,
    )
}

// Renders nothing.
@Composable
private fun emptyContent() {
}
