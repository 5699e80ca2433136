package com.solnodex.component.mall.shop

import androidx.compose.foundation.pager.PagerState

/**
 * 用户点击 Tab 时主动滚动内容 pager 到目标页。
 */
internal suspend fun scrollToTabPage(pagerState: PagerState, targetIndex: Int) {
    // This suspends until the scroll animation ends or the calling coroutine is cancelled.
    pagerState.animateScrollToPage(targetIndex)
}
