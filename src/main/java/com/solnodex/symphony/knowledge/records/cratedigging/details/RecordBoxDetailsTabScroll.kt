/*
 * Animates the sub-pager to the page at the given tab's position in the current sub-tab list.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxTab

/** 滚动子 Pager 到指定子 Tab 所在页面 */
internal suspend fun scrollSubPagerToTab(pagerState: PagerState, subTabs: State<List<RecordBoxTab>>, tab: RecordBoxTab?) {
    // Reads the list's current value, and a null or absent tab gives index -1.
    val index = subTabs.value.indexOf(tab)
    pagerState.animateScrollToPage(index)
}
