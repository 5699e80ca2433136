/*
 * Renders the pull-to-refresh header by passing the swipe state's indicator offset, refresh
 * trigger and refreshing flag to DynaPullRefreshHeader.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import androidx.compose.runtime.Composable
import com.solnodex.functional.ui.common.DynaPullRefreshHeader
import com.solnodex.symphony.widget.refresh.SwipeRefreshState

@Composable
fun CrateDiggingPullRefreshHeader(state: SwipeRefreshState) {
    DynaPullRefreshHeader(
        state.indicatorOffset,
        state.refreshTrigger,
        state.isRefreshing,
    )
}
