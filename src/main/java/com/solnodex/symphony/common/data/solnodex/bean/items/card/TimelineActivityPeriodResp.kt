package com.solnodex.symphony.common.data.solnodex.bean.items.card

/**
 * @property startDate 限时活动开始时间
 * @property endDate 限时活动结束时间
 */
data class TimelineActivityPeriodResp(
    val startDate: String? = null,
    val endDate: String? = null
)
