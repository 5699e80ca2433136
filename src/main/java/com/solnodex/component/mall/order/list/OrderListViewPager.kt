/*
 * Bridges the Compose screen to a classic Android pager view, creating it once and handing it the
 * full state, both callbacks and the density.
 */
package com.solnodex.component.mall.order.list

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.viewinterop.AndroidView

/**
 * Hosts the native pager view and re-renders it with the current state.
 */
@Composable
internal fun OrderListViewPager(
    state: OrderListUiState,
    onIntent: (OrderListIntent) -> Unit,
    onMoreMenu: (OrderMoreMenuPresentation) -> Unit,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    // update runs again whenever state or the callbacks change.
    AndroidView(
        factory = { context -> OrderListPagerView(context) },
        modifier = modifier,
        update = { pager -> pager.render(state, onIntent, onMoreMenu, density) },
    )
}
