/*
 * Each timeline axis entry is either a real day at an index or a "more" endpoint.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

sealed interface TimelineAxisItem {
    data class RealDay(val dayIndex: Int, val day: TimelineNarrativeDayUiModel) : TimelineAxisItem
    /**
     * The target day index and reveal day are nullable, so an endpoint may carry neither.
     */
    data class MoreEndpoint(
        val leading: Boolean,
        val targetDayIndex: Int?,
        val revealDay: TimelineNarrativeDayUiModel?,
    ) : TimelineAxisItem
}
