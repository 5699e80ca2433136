/*
 * Watches a lazy list's layout and forwards each new pair of last visible index and total item
 * count to ListPositionCollector, which decides on paging.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * 监听 LazyList 可见项变化，触发加载更多。
 */
class ListLoadMoreObserver(
    private val listState: LazyListState,
    private val viewModel: CrateDiggingTabViewModel
) {
    suspend fun run() {
        // The block is re-run whenever the layout state it reads changes, and run suspends until
        // its coroutine is cancelled.
        snapshotFlow {
            listState.lastVisibleItemAndCount()
        }.distinctUntilChanged()
            .collect(ListPositionCollector(viewModel))
    }

    /** 读取列表最后可见项和总数。 */
    private fun LazyListState.lastVisibleItemAndCount(): Pair<Int?, Int> {
        // The index is null when no item is visible, for example while the list is empty.
        return layoutInfo.visibleItemsInfo.lastOrNull()?.index to layoutInfo.totalItemsCount
    }
}
