/*
 * Wraps the raw paging-boundary flow so that collecting it yields paging observations, and does no
 * work until collect is called.
 */
package com.solnodex.symphony.knowledge.records.timeline

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Flow of paging observations derived from the raw boundary flow
internal class TimelineDetailListInlinedMapFlow(
    private val thisUnsafeTransform: Flow<TimelineRawPagingBoundary>,
    private val latestTopExtraItemDelegate: State<Boolean>,
    private val latestBottomExtraItemsDelegate: State<Boolean>
) : Flow<TimelinePagingObservation> {
    override suspend fun collect(collector: FlowCollector<TimelinePagingObservation>) {
        // Each collect call starts a new collection of the raw flow in the caller's coroutine,
        // using a fresh mapping collector.
        thisUnsafeTransform.collect(
            TimelineDetailListInlinedMapCollector(collector , 
            latestTopExtraItemDelegate , 
            latestBottomExtraItemsDelegate)
        )
    }
}
