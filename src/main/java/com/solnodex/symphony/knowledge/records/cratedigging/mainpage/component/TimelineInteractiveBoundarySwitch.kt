/*
 * Holds the state of one interactive boundary switch: the day and event index it started from, its
 * target, direction, progress, current phase and a sequence number.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeDayUiModel

internal data class TimelineInteractiveBoundarySwitch(
    val direction: Int,
    val target: TimelineBoundarySwitchTarget,
    val sourceDay: TimelineNarrativeDayUiModel,
    val sourceEventIndex: Int,
    val progress: Float,
    val phase: TimelineInteractiveBoundarySwitchPhase,
    val sequence: Int
)
