/*
 * Passes each changed item list to the adapter; collectLatest drops an unfinished update once a
 * newer list arrives.
 */
package com.solnodex.symphony.note.feed

import com.solnodex.symphony.note.helper.NoteNumberHelper
import kotlinx.coroutines.flow.collectLatest

internal suspend fun NoteFeedFragment.collectNoteNumberChanges(adapter: NoteFeedAdapter) {
    @Suppress("FlowOperatorInvokedInSuspendFun")
    NoteNumberHelper.noteNumberChangeFlow.collectLatest { itemList ->
        adapter.notifyItemNumbersChanged(itemList)
    }
    // Throws IllegalStateException if collection ever returns.
    error("SharedFlow never completes, this call should never return.")
}
