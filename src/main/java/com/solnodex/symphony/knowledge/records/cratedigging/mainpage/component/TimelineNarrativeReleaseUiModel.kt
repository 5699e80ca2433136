package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

/**
 * 单张专辑的 UI 数据模型
 */
data class TimelineNarrativeReleaseUiModel(
    val coverUrl: String?,
    val title: String,
    val artistName: String,
    val metaText: String,
    val mediumType: Int = -1,
    val isOffline: Boolean = false, // 离线数据
    val wantState: TimelineNarrativeWantState = TimelineNarrativeWantState.UNSELECTED,
    val subFormatType: String? = null
)
