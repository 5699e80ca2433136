/*
 * Animates the pager to the page holding a given tab type and title.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.foundation.pager.PagerState

/** 滚动指定“我的”二级 Tab 到页面 */
internal suspend fun scrollMySubTabTo(
    pagerState: PagerState,
    mySubTabs: List<Pair<MySubTabType, String>>,
    tabType: MySubTabType,
    title: String,
) {
    // Pair equality means both the type and the title must match, and the first match wins.
    val index = mySubTabs.indexOf(tabType to title)
    pagerState.animateScrollToPage(index)
}
