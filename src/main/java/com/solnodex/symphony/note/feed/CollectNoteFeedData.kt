/*
 * Sends each paging snapshot from the view model through PagingDataCollector to the adapter.
 */
package com.solnodex.symphony.note.feed

internal suspend fun NoteFeedFragment.collectNoteFeedData(adapter: NoteFeedAdapter) {
    @Suppress("FlowOperatorInvokedInSuspendFun")
    noteFeedViewModel.dataFlow.collect(PagingDataCollector(adapter, this))
}
