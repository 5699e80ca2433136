/*
 * Receives list position pairs and asks the view model, separately, whether to load more general
 * items and whether to load more vinyl records.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import kotlinx.coroutines.flow.FlowCollector

class ListPositionCollector(
    private val viewModel: CrateDiggingTabViewModel
) : FlowCollector<Pair<Int?, Int>> {
    override suspend fun emit(value: Pair<Int?, Int>) {
        val (lastVisibleIndex, _) = value
        // With no visible item, neither load is checked; the total count is not used here.
        if (lastVisibleIndex != null) {
            if (viewModel.shouldLoadMore(lastVisibleIndex)) {
                viewModel.loadMore()
            }
            // Checked regardless of the first branch, so one position can start both loads.
            if (viewModel.shouldLoadMoreVinyl(lastVisibleIndex)) {
                viewModel.loadMoreVinylRecords()
            }
        }
    }
}
