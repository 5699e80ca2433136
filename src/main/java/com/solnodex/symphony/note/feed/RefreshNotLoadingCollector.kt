package com.solnodex.symphony.note.feed

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import kotlinx.coroutines.flow.FlowCollector

// Passes on only the load states whose refresh is no longer loading.
internal class RefreshNotLoadingCollector(
    private val downstream: FlowCollector<CombinedLoadStates>
) : FlowCollector<CombinedLoadStates> {
    override suspend fun emit(value: CombinedLoadStates) {
        // Loading and Error refreshes are both dropped; only a NotLoading refresh reaches
        // downstream.
        if (value.refresh is LoadState.NotLoading) {
            downstream.emit(value)
        }
    }
}
