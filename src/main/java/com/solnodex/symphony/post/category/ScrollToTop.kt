/*
 * Smoothly scrolls a lazy list back to its first item, suspending until done.
 */
package com.solnodex.symphony.post.category

import androidx.compose.foundation.lazy.LazyListState

private suspend fun scrollToTop(listState: LazyListState) {
    listState.animateScrollToItem(0)
}
