package com.solnodex.symphony.widget.refresh.header

import androidx.compose.runtime.Composable
import com.solnodex.symphony.widget.compose.ComposeRefreshHeader
import com.solnodex.symphony.widget.refresh.SwipeRefreshState

/**
 * The header of ComposeRefreshHeaderStyle.Classic, the paging lists' default.
 */
@Composable
fun ClassicRefreshHeader(state: SwipeRefreshState) {
    ComposeRefreshHeader(state)
}
