/*
 * Describes a date slide-out by an integer direction, its starting progress, an optional preview
 * day and a sequence number.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeDayUiModel

internal data class TimelineMoreDateSlideOut(
    val direction: Int,
    val initialProgress: Float,
    val previewDay: TimelineNarrativeDayUiModel?,
    val sequence: Int,
)
