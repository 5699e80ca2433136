/*
 * Two composable helpers for the swipe-refresh demo: one draws the pull-down header from a refresh
 * state, and the other adds an empty, bottom-padded box inside a lazy list item.
 */
package com.solnodex.symphony.compose.refresh.demo

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.solnodex.functional.ui.common.DynaPullRefreshHeader
import com.solnodex.symphony.widget.refresh.SwipeRefreshState

// ============== 辅助 Composable：下拉头 ==============

@Composable
internal fun renderPullRefreshHeader(state: com.solnodex.symphony.widget.refresh.SwipeRefreshState) {
    // The offset, trigger and refreshing flag are passed by position, so their order must match
    // the header's parameter order.
    DynaPullRefreshHeader(
        state.indicatorOffset,
        state.refreshTrigger,
        state.isRefreshing
    )
}

@Composable
internal fun LazyItemScope.renderPaddedBox() {
    // The box has no content, so its bottom padding alone gives it a 16dp height, which works as a
    // vertical gap.
    Box(modifier = Modifier.padding(bottom = 16.dp))
}
