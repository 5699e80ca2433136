package com.solnodex.symphony.widget.refresh

import androidx.compose.runtime.Composable
import com.solnodex.symphony.widget.compose.ComposeRefreshHeader

/**
 * The header SwipeRefreshLayout shows unless given another: the app's rotating refresh header.
 */
@Composable
fun DefaultRefreshHeader(state: SwipeRefreshState) {
    ComposeRefreshHeader(state)
}

/**
 * The refresh indicator for screens that pass one explicitly; the same header as the default.
 */
@Composable
fun SwipeRefreshIndicator(state: SwipeRefreshState) {
    ComposeRefreshHeader(state)
}
