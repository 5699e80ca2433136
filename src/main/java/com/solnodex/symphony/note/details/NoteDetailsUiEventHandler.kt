/*
 * Applies a note-details UI event to the comment input and the list scroll; null or unlisted
 * events do nothing, and scrolling suspends the caller until the animation ends.
 */
package com.solnodex.symphony.note.details

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun handleNoteDetailsUiEvent(
    event: NoteDetailsViewModel.NoteDetailsUiEvent?,
    lazyListState: LazyListState,
    inputVisible: MutableState<Boolean>
) {
    when (event) {
        is NoteDetailsViewModel.NoteDetailsUiEvent.HideComment -> {
            inputVisible.value = false
        }

        is NoteDetailsViewModel.NoteDetailsUiEvent.CommentMode -> {
            // Scrolls only when the list holds at least two items, so that index 1 exists.
            if (lazyListState.layoutInfo.totalItemsCount >= 2) {
                lazyListState.animateScrollToItem(1)
            }
        }

        is NoteDetailsViewModel.NoteDetailsUiEvent.CommentSuccess -> {
            inputVisible.value = false
            // With fewer than two items, this returns after hiding the input and skips the 300 ms
            // wait and the scroll.
            if (lazyListState.layoutInfo.totalItemsCount < 2) return
            delay(300)
            lazyListState.animateScrollToItem(2)
        }

        else -> {}
    }
}
