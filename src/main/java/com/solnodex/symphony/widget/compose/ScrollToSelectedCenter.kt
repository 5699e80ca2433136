/*
 * Scrolls a horizontal lazy list so the selected item's centre meets the viewport centre,
 * animating through animateScrollToCenter. While the scroll runs, a shared boolean state is set.
 */
package com.solnodex.symphony.widget.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlin.math.abs

/**
 * 让选中项居中的工具函数，支持动画效果
 */
internal suspend fun scrollToSelectedCenter(
    listState: LazyListState,
    selectedIndex: Int,
    isAnimating: MutableState<Boolean>
) {
    val layoutInfo = listState.layoutInfo
    val viewportCenter = layoutInfo.viewportStartOffset + layoutInfo.viewportSize.width / 2
    // Only laid-out items are searched, so an off-screen selection scrolls nothing.
    val selectedItem = layoutInfo.visibleItemsInfo.find { it.index == selectedIndex } ?: return
    val itemCenter = selectedItem.offset + selectedItem.size / 2
    val scrollDistance = (itemCenter - viewportCenter).toFloat()

    // 只有当不需要滚动时才跳过
    if (abs(scrollDistance) <= 1f) return

    isAnimating.value = true
    try {
        listState.scroll {
            animateScrollToCenter(scrollDistance)
        }
    } finally {
        // The flag is cleared even if the scroll is cancelled or throws.
        isAnimating.value = false
    }
}
