/*
 * Handles selection of a sub tab under the TAO_DIE_ROOM top tab. It reports a click event, stores
 * the selected tab key on the view model, and refreshes that tab's view model when its count is 1.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.runtime.State
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxTab
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

internal suspend fun onSubTabPageSelected(
    subPagerStateFirst: Ref.BooleanRef,
    viewModel: RecordBoxDetailsViewModel,
    topTabTitles: Map<TopTabType, String>,
    subTabsDelegate: State<List<RecordBoxTab>>,
    page: Int
) {
    // The shared flag suppresses reporting for the first call after it is set, and that call
    // clears it, so only later selections are reported.
    if (!subPagerStateFirst.element) {
        val topSelectedTab = topTabTitles[TopTabType.TAO_DIE_ROOM]
        // A page outside the tab list gives an empty sub label, so the event ends with the
        // separator.
        val subSelectedTab = subTabsDelegate.value.getOrNull(page)?.value ?: ""
        viewModel.trackFloatClickAction(topSelectedTab + "&" + subSelectedTab)
    }
    val currentTabKey = subTabsDelegate.value.getOrNull(page)?.key
    viewModel.currentTaoDieRoomSubTabKey = currentTabKey
    subPagerStateFirst.element = false
    // A null key is looked up as an empty string.
    val allTabViewModel = viewModel.getAllTabViewModel(currentTabKey ?: "")
    allTabViewModel?.let {
        if (it.count == 1) {
            delay(200)
            it.refresh()
        }
    }
}
