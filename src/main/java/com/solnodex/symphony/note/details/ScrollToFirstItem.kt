/*
 * Animates the list to its second item (index 1), suspending until finished.
 */
package com.solnodex.symphony.note.details

import androidx.compose.foundation.lazy.LazyListState

internal suspend inline fun scrollToFirstItem(lazyListState: LazyListState) {
    lazyListState.animateScrollToItem(index = 1)
}
