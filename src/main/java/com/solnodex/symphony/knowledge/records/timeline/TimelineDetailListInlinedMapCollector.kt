/*
 * Sits between a raw paging-boundary flow and a downstream collector, and passes the raw
 * scroll-in-progress flag through unchanged with each boundary.
 */
package com.solnodex.symphony.knowledge.records.timeline

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

// Maps each raw paging boundary to a normalized paging observation
internal class TimelineDetailListInlinedMapCollector(
    private val collector: FlowCollector<TimelinePagingObservation>,
    private val latestTopExtraItemDelegate: State<Boolean>,
    private val latestBottomExtraItemsDelegate: State<Boolean>
) : FlowCollector<TimelineRawPagingBoundary> {
    override suspend fun emit(value: TimelineRawPagingBoundary) {
        val raw = value
        // Both extra-item flags are read again at each emission rather than captured once, so a
        // change between emissions affects the next normalization.
        val boundary = timelineNormalizedPagingBoundary(
            raw,
            latestTopExtraItemDelegate.value,
            latestBottomExtraItemsDelegate.value
        )
        collector.emit(
            TimelinePagingObservation(
                boundary = boundary,
                isScrollInProgress = raw.isScrollInProgress
            )
        )
    }
}
