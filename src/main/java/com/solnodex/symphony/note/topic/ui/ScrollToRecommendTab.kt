/*
 * Jumps the pager to the recommend page without animation, then moves both lists back to item 0.
 * Each call suspends in turn, so the lists reset only after the jump.
 */
package com.solnodex.symphony.note.topic.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import com.solnodex.symphony.note.topic.TopicDetailTab

/**
 * 滚动到推荐 Tab 并重置两个列表到顶部
 */
internal suspend fun scrollToRecommendTab(
    pagerState: PagerState,
    recommendListState: LazyListState,
    latestListState: LazyListState,
) {
    // 1. Pager 直接跳到推荐 Tab
    pagerState.scrollToPage(TopicDetailTab.RECOMMEND.page)

    // 2. 两个列表一起回到顶部
    recommendListState.scrollToItem(0)
    latestListState.scrollToItem(0)
}
