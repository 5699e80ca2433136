/*
 * Decides whether a lazy list, grid or staggered grid holds more content than its viewport shows,
 * by reading the current layoutInfo. An empty container reports false. Otherwise content counts as
 * fitting only when the first visible item is index 0 at offset 0 and the last visible item is the
 * final item, ending within the viewport. The grid variants measure only the y axis and height,
 * while the list uses its scalar offset and size.
 */
package com.solnodex.symphony.widget

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState

/**
 * 判断Item UI内容是否占满一屏
 */
fun LazyGridState.isContentFullScreen(): Boolean {
    val layoutInfo = this.layoutInfo

    // 1. 处理没有元素的初始状态
    if (layoutInfo.totalItemsCount == 0) {
        return false
    }

    val firstVisibleItem = layoutInfo.visibleItemsInfo.firstOrNull()
    // If no items are visible while the count is above zero, index -1 makes both edge checks fail,
    // so the function returns true.
    val firstVisibleItemIndex = firstVisibleItem?.index ?: -1
    val firstVisibleItemScrollOffset = firstVisibleItem?.offset?.y ?: 0

    val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
    val lastVisibleItemIndex = lastVisibleItem?.index ?: -1
    // For example, a last item at y 300 with height 200 ends at 500, which fits a viewport 600
    // high.
    val lastVisibleItemEndOffset = (lastVisibleItem?.offset?.y ?: 0) +  (lastVisibleItem?.size?.height ?: 0)

    val viewportEndOffset = layoutInfo.viewportSize.height

    val isScrolledToTop = (firstVisibleItemIndex == 0 && firstVisibleItemScrollOffset == 0)
    val isScrolledToBottom = (lastVisibleItemIndex + 1 == layoutInfo.totalItemsCount && lastVisibleItemEndOffset <= viewportEndOffset)

    // Returns true as soon as either edge is out of view, so false means everything is on screen
    // at once.
    return !isScrolledToTop || !isScrolledToBottom
}

fun LazyListState.isContentFullScreen(): Boolean {
    val layoutInfo = this.layoutInfo

    // 1. 处理没有元素的初始状态
    if (layoutInfo.totalItemsCount == 0) {
        return false
    }

    val firstVisibleItem = layoutInfo.visibleItemsInfo.firstOrNull()
    val firstVisibleItemIndex = firstVisibleItem?.index ?: -1
    val firstVisibleItemScrollOffset = firstVisibleItem?.offset ?: 0

    val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
    val lastVisibleItemIndex = lastVisibleItem?.index ?: -1
    val lastVisibleItemEndOffset = (lastVisibleItem?.offset ?: 0) +  (lastVisibleItem?.size ?: 0)

    // The viewport length is end minus start, compared with the last item's end offset.
    val viewportEndOffset = layoutInfo.viewportEndOffset - layoutInfo.viewportStartOffset

    val isScrolledToTop = (firstVisibleItemIndex == 0 && firstVisibleItemScrollOffset == 0)
    val isScrolledToBottom = (lastVisibleItemIndex + 1 == layoutInfo.totalItemsCount && lastVisibleItemEndOffset <= viewportEndOffset)

    return !isScrolledToTop || !isScrolledToBottom
}

fun LazyStaggeredGridState.isContentFullScreen(): Boolean {
    val layoutInfo = this.layoutInfo

    // 1. 处理没有元素的初始状态
    if (layoutInfo.totalItemsCount == 0) {
        return false
    }

    val firstVisibleItem = layoutInfo.visibleItemsInfo.firstOrNull()
    val firstVisibleItemIndex = firstVisibleItem?.index ?: -1
    val firstVisibleItemScrollOffset = firstVisibleItem?.offset?.y ?: 0

    val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
    val lastVisibleItemIndex = lastVisibleItem?.index ?: -1
    // As in the grid variant, only vertical position and height are measured.
    val lastVisibleItemEndOffset = (lastVisibleItem?.offset?.y ?: 0) +  (lastVisibleItem?.size?.height ?: 0)

    val viewportEndOffset = layoutInfo.viewportSize.height

    val isScrolledToTop = (firstVisibleItemIndex == 0 && firstVisibleItemScrollOffset == 0)
    val isScrolledToBottom = (lastVisibleItemIndex + 1 == layoutInfo.totalItemsCount && lastVisibleItemEndOffset <= viewportEndOffset)

    return !isScrolledToTop || !isScrolledToBottom
}
