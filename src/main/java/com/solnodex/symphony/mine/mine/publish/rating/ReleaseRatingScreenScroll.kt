/*
 * Scrolls the given list back to its first item with animation.
 */
package com.solnodex.symphony.mine.mine.publish.rating

import androidx.compose.foundation.lazy.LazyListState

private suspend fun scrollToTop(listState: LazyListState, amount: Boolean) {
    listState.animateScrollToItem(0)
}
