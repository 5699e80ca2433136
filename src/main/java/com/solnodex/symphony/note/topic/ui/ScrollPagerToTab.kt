/*
 * Animates the pager to the page index mapped from the given tab, suspending until the animation
 * finishes.
 */
package com.solnodex.symphony.note.topic.ui

import androidx.compose.foundation.pager.PagerState
import com.solnodex.symphony.note.topic.TopicDetailTab

/**
 * 以动画滚动到 Tab 对应的 Page
 */
internal suspend fun scrollPagerToTab(
    pagerState: PagerState,
    tab: TopicDetailTab,
) {
    pagerState.animateScrollToPage(tab.page)
}
