package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

/**
 * Locates a timeline card by its day and event position.
 * 用日期和事件位置定位一张时间线卡片。
 */
data class TimelineEventUiKeyIndex(
    val dayIndex: Int,
    val eventIndex: Int
)
