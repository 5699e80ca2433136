/*
 * Stores two composable lambdas as top-level values, created once and then reused, which supply a
 * lazy-list footer and a pull-refresh header.
 */
package com.solnodex.component.mall.address

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.solnodex.functional.ui.common.DynaPullRefreshHeader
import com.solnodex.symphony.widget.refresh.SwipeRefreshState

internal val renderTerminalFooter: @Composable LazyItemScope.() -> Unit = { MallAddressTerminalFooter() }

/**
 * Forwards the swipe state's indicator offset, refresh trigger and refreshing flag to the shared
 * header.
 */
internal val renderPullRefreshHeader: @Composable (SwipeRefreshState) -> Unit = { state ->
    DynaPullRefreshHeader(
        state.indicatorOffset,
        state.refreshTrigger,
        state.isRefreshing,
    )
}
