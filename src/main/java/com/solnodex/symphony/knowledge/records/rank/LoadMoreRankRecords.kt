package com.solnodex.symphony.knowledge.records.rank

import kotlinx.coroutines.CoroutineScope

private suspend inline fun CoroutineScope.loadMoreRankRecords(
    viewModel: RankListViewModel,
) {
    // Forwards the load request to the view model; callers invoke it from a coroutine.
    viewModel.loadMore()
}
