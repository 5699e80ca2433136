/*
 * Wraps the note list's LazyPagingItems so callers get item count, load state, loaded items and
 * refresh and retry through one object.
 */
package com.solnodex.symphony.note.feed.compose

import androidx.paging.CombinedLoadStates
import androidx.paging.compose.LazyPagingItems

class NotePagingItems(
    private val pagingItems: LazyPagingItems<NoteListItem>,
) {
    val itemCount: Int
        get() = pagingItems.itemCount

    val loadState: CombinedLoadStates
        get() = pagingItems.loadState

    /**
     * Holds only loaded items; unloaded placeholder positions are left out.
     */
    val loadedItems: List<NoteListItem>
        get() = pagingItems.itemSnapshotList.items

    /**
     * Reading through get can trigger loading more pages; peek does not.
     */
    fun get(index: Int): NoteListItem? = pagingItems[index]

    fun peek(index: Int): NoteListItem? = pagingItems.peek(index)

    fun refresh() {
        pagingItems.refresh()
    }

    fun retry() {
        pagingItems.retry()
    }
}
