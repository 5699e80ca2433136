package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

/**
 * Identifies a timeline card.
 * 标识一个时间线卡片。
 */
data class TimelineCardIdentity(
    val entityId: String?,
    val activityId: String?,
    val timelineType: Int?,
    val title: String?,
    val displayDate: String?,
    val itemIndex: Int? = null
)
