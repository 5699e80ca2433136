package com.solnodex.symphony.knowledge.records.rank

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

private suspend inline fun CoroutineScope.selectAndScrollToTab(
    onTabSelected: (index: Int) -> Unit,
    index: Int,
    pagerState: PagerState,
) {
    // The selection is reported before slowScrollToPage is called, so listeners get the new index
    // first.
    onTabSelected(index)
    pagerState.slowScrollToPage(index)
}
