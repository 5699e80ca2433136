/*
 * Provides small composables for the order list: an append-failure message and a pull-to-refresh
 * header drawn from a SwipeRefreshState.
 */
package com.solnodex.component.mall.order.list

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.component.mall.impl.R
import com.solnodex.functional.ui.common.DynaPullRefreshHeader
import com.solnodex.symphony.widget.refresh.SwipeRefreshState

/**
 * Shows the append-failure string in brand color; the RowScope receiver means it can only be
 * called inside a Row.
 */
@Composable
fun RowScope.appendFailedText() {
    Text(
        text = stringResource(id = R.string.component_mall_order_append_failed),
        color = DynaColors.brand1
    )
}

@Composable
fun pullRefreshHeader(state: SwipeRefreshState) {
    // Forwards the state's offset, trigger and refreshing flag with a plain Modifier and a fixed
    // false flag.
    DynaPullRefreshHeader(
        state.indicatorOffset,
        state.refreshTrigger,
        state.isRefreshing,
        Modifier,
        false
    )
}
