/*
 * On each emission, whatever its value, gathers the currently visible paging items and reports
 * them to a callback.
 */
package com.solnodex.symphony.note.feed.compose

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.flow.FlowCollector

private class VisibleItemsIdleCollector(
    private val onVisibleItemsIdle: (List<NoteListItem>) -> Unit,
    private val listState: LazyListState,
    private val pagingItems: NotePagingItems
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        val visible = listState.layoutInfo.visibleItemsInfo
        // Layout indices outside 0 until itemCount are dropped; with itemCount 5, index 5 is
        // skipped.
        val items = visible.mapNotNull { it ->
            if (it.index in 0 until pagingItems.itemCount) pagingItems.peek(it.index) else null
        }
        onVisibleItemsIdle(items)
    }
}
