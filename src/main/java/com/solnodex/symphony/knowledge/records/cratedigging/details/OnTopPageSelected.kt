/*
 * Reports the selected top tab's title as a click event, except on the first call after the shared
 * flag is set, which only clears the flag.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import kotlin.jvm.internal.Ref

private suspend fun onTopPageSelected(
    topTabTitles: Map<TopTabType, String>,
    topPagerStateFirst: Ref.BooleanRef,
    viewModel: RecordBoxDetailsViewModel,
    page: Int
) {
    // Pages matching neither ordinal, and titles missing from the map, both end up reported as an
    // empty string.
    val topSelectedTab = if (page == TopTabType.TAO_DIE_ROOM.ordinal) {
        topTabTitles[TopTabType.TAO_DIE_ROOM]
    } else if (page == TopTabType.MY.ordinal) {
        topTabTitles[TopTabType.MY]
    } else {
        ""
    }
    if (!topPagerStateFirst.element) {
        viewModel.trackFloatClickAction(topSelectedTab ?: "")
    }
    topPagerStateFirst.element = false
}
