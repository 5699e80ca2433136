/*
 * Supplies the shop list's paging setup, whose only custom part is the pull-to-refresh header.
 */
package com.solnodex.component.mall.shop

import androidx.compose.runtime.Composable
import com.solnodex.functional.ui.common.DynaPullRefreshHeader
import com.solnodex.symphony.widget.compose.paging.config.ComposePagingConfig
import com.solnodex.symphony.widget.refresh.SwipeRefreshState

internal val mallShopPagingConfig = ComposePagingConfig(refreshHeader = { pullRefreshHeaderContent(it) })

/**
 * Passes the swipe state's offset, trigger distance and refreshing flag straight to the shared
 * header.
 */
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
