package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

/**
 * 相关推荐项 UI 数据模型
 */
data class TimelineNarrativeRelatedItemUiModel(
    val id: String,
    val type: TimelineNarrativeRelatedItemType,
    val imageUrl: String?,
    val title: String,
    val subtitle: String? = null,
    val mediumType: Int = -1,
    val subFormatType: String? = null
)
