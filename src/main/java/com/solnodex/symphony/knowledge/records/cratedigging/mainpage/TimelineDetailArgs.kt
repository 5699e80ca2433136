package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import com.solnodex.symphony.common.data.solnodex.bean.items.card.TimelineDayResp

/**
 * Arguments passed when opening a timeline detail page.
 * 打开多天时间线详情页时传入的参数。
 */
data class TimelineDetailArgs(
    val title: String,
    val selectedDate: String?,
    val selectedEventUiKey: String?,
    val selectedIdentity: TimelineCardIdentity? = null,
    val days: List<TimelineDayResp>,
    val anchorEdge: TimelineDetailAnchorEdge? = null
)
