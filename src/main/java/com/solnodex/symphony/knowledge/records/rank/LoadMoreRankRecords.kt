/*
 * Suspending extension that hands load-more requests to the view model's loadMore.
 */
package com.solnodex.symphony.knowledge.records.rank

import kotlinx.coroutines.CoroutineScope

internal suspend inline fun CoroutineScope.loadMoreRankRecords(
    viewModel: RankListViewModel,
) {
    viewModel.loadMore()
}
