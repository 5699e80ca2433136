/*
 * Closed set of timeline detail states: loading, not found, or ready with day and event indices,
 * display date text and an event key.
 */
package com.solnodex.symphony.knowledge.records.timeline

internal sealed interface TimelineDetailReadyState {
    data object Loading : TimelineDetailReadyState

    data object NotFound : TimelineDetailReadyState

    data class Ready(
        val dayIndex: Int,
        val eventIndex: Int,
        val displayDate: String,
        val eventUiKey: String,
    ) : TimelineDetailReadyState
}
