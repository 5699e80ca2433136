/*
 * Watches the sub-pager's settled page and passes each new value to onSubTabPageSelected, along
 * with the first-settle flag, view model, top-tab titles and sub-tab list.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxTab
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlin.jvm.internal.Ref

/**
 * 观察子 Pager 的停止页（settledPage），去重后以最新值交给处理器。
 */
internal suspend fun syncSubPagerFirstSettle(
    subPagerState: PagerState,
    subPagerStateFirst: Ref.BooleanRef,
    viewModel: RecordBoxDetailsViewModel,
    topTabTitles: Map<TopTabType, String>,
    subTabs: State<List<RecordBoxTab>>,
) {
    // snapshotFlow first emits the current settled page, then one value per change, and
    // distinctUntilChanged drops repeats; collectLatest cancels a running handler when a newer
    // page arrives.
    snapshotFlow { subPagerState.settledPage }
        .distinctUntilChanged()
        .collectLatest { page ->
            onSubTabPageSelected(subPagerStateFirst, viewModel, topTabTitles, subTabs, page)
        }
}
