/*
 * Groups one day's timeline items with its display date, week text and today flag.
 */
package com.solnodex.symphony.common.data.solnodex.bean.items.card

data class TimelineDayResp(
    val displayDate: String? = null,
    val items: List<TimelineItemResp>? = null,
    val today: Boolean? = null,
    val week: String? = null
)
