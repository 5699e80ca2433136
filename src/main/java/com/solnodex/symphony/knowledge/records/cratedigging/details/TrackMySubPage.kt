/*
 * Handles selection of a page in the MY sub pager. It reports the MY title joined with the sub tab
 * label, except on the first call after the flag is set. It then picks the matching sub tab view
 * model and, when its count is 1, refreshes it after a 200 ms delay.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import com.solnodex.symphony.knowledge.records.cratedigging.details.viewmodel.MySubTabViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

internal suspend fun trackMySubPage(
    mySubPagerStateFirst: Ref.BooleanRef,
    viewModel: RecordBoxDetailsViewModel,
    topTabTitles: Map<TopTabType, String>,
    mySubTabs: List<Pair<MySubTabType, String>>,
    page: Int
) {
    val subSelectedTab = mySubTabs.getOrNull(page)?.second ?: ""
    if (!mySubPagerStateFirst.element) {
        // If the map has no MY title, the nullable concatenation puts the text "null" before the
        // separator.
        viewModel.trackFloatClickAction(topTabTitles[TopTabType.MY] + "&" + subSelectedTab)
    }
    mySubPagerStateFirst.element = false
    val myTabViewModel: MySubTabViewModel? = if (page == MySubTabType.PUBLISHED.ordinal) {
        viewModel.getMyTabViewModel(MySubTabType.PUBLISHED)
    } else if (page == MySubTabType.COLLECTED.ordinal) {
        viewModel.getMyTabViewModel(MySubTabType.COLLECTED)
    } else {
        // Any page other than the PUBLISHED and COLLECTED ordinals falls back to LIKED, including
        // out-of-range pages.
        viewModel.getMyTabViewModel(MySubTabType.LIKED)
    }
    myTabViewModel?.let {
        if (it.count == 1) {
            delay(200)
            it.refresh()
        }
    }
}
