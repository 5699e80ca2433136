package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import kotlinx.collections.immutable.ImmutableList

/**
 * UI model of one timeline day and its events.
 * 时间线中某一天及其事件的界面模型。
 */
data class TimelineNarrativeDayUiModel(
    val displayDateRaw: String,
    val dayText: String,
    val dateText: String,
    val axisText: String,
    val isToday: Boolean,
    val events: ImmutableList<TimelineNarrativeEventUiModel>
)
