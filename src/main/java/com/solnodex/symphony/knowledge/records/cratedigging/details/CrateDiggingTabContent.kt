/*
 * Builds the body of each pager page, choosing the list and scroll state from the tab at a page
 * index and sending Random-tab item clicks to the view model's tracking. The helpers around it log
 * a tab switch before selecting that tab, and wrap the view model's reset-and-reload as a function
 * value.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity

private val EMPTY_ACTION: () -> Unit = {}

/**
 * Counts the tabs by reading the size of the list the state currently holds.
 */
private fun State<List<CrateDiggingDetailsViewModel.ShowTab>>.tabCount() =
    value.size

/**
 * Records the click under a fixed label first, then delegates to selectTab.
 */
internal fun CrateDiggingDetailsViewModel.selectTabTracked(tab: CrateDiggingDetailsViewModel.ShowTab) {
    trackButtonClick("tab切换")
    selectTab(tab)
}

internal val RESET_AND_RELOAD: (CrateDiggingDetailsViewModel) -> Unit = { viewModel ->
    viewModel.resetAndReload()
}

// Content of one pager page: picks the list and its scroll state for the tab at [index].
@Composable
internal fun PagerScope.TabContent(
    defaultList: List<RecordBoxEntity>,
    mineList: List<RecordBoxEntity>,
    defaultListState: LazyListState,
    mineListState: LazyListState,
    viewModel: CrateDiggingDetailsViewModel,
    detailsTabs: State<List<CrateDiggingDetailsViewModel.ShowTab>>,
    index: Int,
) {
    // getOrNull stops an index past the end of the tab list from throwing; a null tab falls
    // through to an empty list with its own remembered scroll state.
    val currentTab = detailsTabs.value.getOrNull(index)
    val isRandomTab = currentTab is CrateDiggingDetailsViewModel.ShowTab.Random
    val list = when {
        isRandomTab -> defaultList
        currentTab is CrateDiggingDetailsViewModel.ShowTab.Mine -> mineList
        else -> emptyList()
    }
    val listState = when {
        isRandomTab -> defaultListState
        currentTab is CrateDiggingDetailsViewModel.ShowTab.Mine -> mineListState
        else -> rememberLazyListState()
    }
    val isMineTab = currentTab is CrateDiggingDetailsViewModel.ShowTab.Mine
    // Keyed on the tab and the view model, so the callback is rebuilt when the page's tab changes.
    // Only Random-tab clicks are tracked, and the zero-based position is shifted to one-based, so
    // position 0 reports index 1.
    val onItemClick = remember(currentTab, viewModel) {
        { position: Int, item: RecordBoxEntity ->
            if (currentTab == CrateDiggingDetailsViewModel.ShowTab.Random) {
                viewModel.trackContentClick(
                    entity = item,
                    index = position + 1,
                    releaseId = null,
                    isBottomListClick = true,
                )
            }
        }
    }

    // The add button appears only on the Mine tab.
    BottomBoxList(
        list = list,
        showAddButton = isMineTab,
        onBoxSelected = onItemClick,
        state = listState,
    )
}
