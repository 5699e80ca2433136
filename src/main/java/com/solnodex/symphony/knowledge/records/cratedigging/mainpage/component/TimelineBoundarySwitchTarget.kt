/*
 * Result of a timeline boundary switch: either a real day at a list index, or a leading or
 * trailing "more" endpoint.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeDayUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel

sealed interface TimelineBoundarySwitchTarget {
    data class RealDay(
        val index: Int,
        val day: TimelineNarrativeDayUiModel,
    ) : TimelineBoundarySwitchTarget

    /**
     * The target index, preview day and preview event are all nullable, so an endpoint may carry
     * no destination or preview.
     */
    data class MoreEndpoint(
        val leading: Boolean,
        val targetDayIndex: Int?,
        val previewDay: TimelineNarrativeDayUiModel?,
        val previewEvent: TimelineNarrativeEventUiModel?,
    ) : TimelineBoundarySwitchTarget
}
