/*
 * Runs trackMySubPage in a new coroutine on the given scope, so this function returns without
 * waiting for the tracking call or its delayed refresh.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private suspend fun onMySubPageChanged(
    scope: CoroutineScope,
    mySubPagerStateFirst: Ref.BooleanRef,
    viewModel: RecordBoxDetailsViewModel,
    topTabTitles: Map<TopTabType, String>,
    mySubTabs: List<Pair<MySubTabType, String>>,
    page: Int
) {
    scope.launch {
        trackMySubPage(mySubPagerStateFirst, viewModel, topTabTitles, mySubTabs, page)
    }
}
