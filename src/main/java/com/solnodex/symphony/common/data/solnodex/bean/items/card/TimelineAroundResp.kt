package com.solnodex.symphony.common.data.solnodex.bean.items.card

/**
 * 获取某日前后的活动配置
 */
data class TimelineAroundResp(
    val days: List<TimelineDayResp>? = null,
    val hasMoreAfter: Boolean? = null,
    val hasMoreBefore: Boolean? = null
)
