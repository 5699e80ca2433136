/*
 * Drives SwipeRefreshLayout from local state. onRefresh sets refreshing, then a coroutine waits,
 * grows count and clears refreshing, and the LazyColumn redraws with the new count.
 */
package com.solnodex.symphony.compose.refresh.demo

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.solnodex.symphony.widget.refresh.SwipeRefreshLayout
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The swipe-refresh test page: a list under the pull header; a refresh takes a second and adds a row.
 */
@Composable
fun SwipeRefreshDemo() {
    // The scope follows this composable, so a pending refresh is cancelled if it leaves the
    // composition.
    val scope = rememberCoroutineScope()
    var refreshing by remember { mutableStateOf(false) }
    var count by remember { mutableStateOf(20) }
    SwipeRefreshLayout(
        isRefreshing = refreshing,
        onRefresh = {
            refreshing = true
            scope.launch {
                delay(1000)
                // Example: starting at 20 rows (Item 0 to Item 19), one refresh adds Item 20.
                count++
                refreshing = false
            }
        },
        modifier = Modifier.fillMaxSize(),
        indicator = { renderPullRefreshHeader(it) },
    ) {
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            items(count) { index ->
                Text(text = "Item $index")
                renderPaddedBox()
            }
        }
    }
}
