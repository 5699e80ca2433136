package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeDayUiModel

/**
 * 这是“正在切换中的日期层状态”。
 */
internal data class TimelineDaySwitchSnapshot(
    val day: TimelineNarrativeDayUiModel,
    val eventIndex: Int,
    val direction: Int,
    val durationMillis: Int,
    val sequence: Int,
)
