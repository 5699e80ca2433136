/*
 * Wraps a load-state flow so collectors receive only states whose refresh is NotLoading; each
 * collect call starts a fresh collection of the source.
 */
package com.solnodex.symphony.note.feed

import androidx.paging.CombinedLoadStates
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RefreshNotLoadingFlow(
    private val source: Flow<CombinedLoadStates>
) : Flow<CombinedLoadStates> {
    override suspend fun collect(collector: FlowCollector<CombinedLoadStates>) {
        source.collect(RefreshNotLoadingCollector(collector))
    }
}
