package com.solnodex.symphony.note.details

import androidx.compose.foundation.ScrollState

/**
 * 滚动到底部并标记视图已绘制
 */
suspend fun scrollToEndAndMarkViewDrawn(
    scrollState: ScrollState,
    isViewDrawn: androidx.compose.runtime.MutableState<Boolean>
) {
    // 获取当前的最大滚动值
    val maxScroll = scrollState.maxValue
    // 滚动到文章底部
    scrollState.scrollTo(maxScroll)
    // 滚动完成后，标记视图已绘制
    isViewDrawn.value = true
}
