/*
 * Sends bar info invalidation versions to the view model in a launched coroutine, and feeds the
 * view model's paging data to the adapter in the caller's coroutine.
 */
package com.solnodex.symphony.knowledge.records.collection

import com.solnodex.symphony.helper.LoginRefreshHelper
import com.solnodex.symphony.knowledge.records.collection.helper.RecordsManagerDataRefreshHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class RecordsDataCollector(
    private val fragment: RecordsCollectionListFragment,
    private val adapter: RecordsCollectionListAdapter,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Launched because collectLatest suspends until its flow completes; run inline, it would
        // hold off the data collection below.
        scope.launch {
            RecordsManagerDataRefreshHelper.barInfoInvalidationVersion.collectLatest { version ->
                fragment.viewModel.consumeBarInfoInvalidation(version)
            }
        }

        // Suspends invoke while dataFlow emits; each new emission cancels the work still running
        // for the previous one.
        fragment.viewModel.dataFlow.collectLatest { data ->
            if (fragment.pendingScrollToTopAfterSort) {
                // Set before submitData, and only while a scroll to top after a sort is pending.
                fragment.sortPagingDataSubmitted = true
            }
            adapter.submitData(data)
            LoginRefreshHelper.markCurrentUserUid(fragment)
        }
    }
}
