/*
 * Holds one page of timeline days and whether more pages follow; either may be absent.
 */
package com.solnodex.symphony.common.data.solnodex.bean.items.card

data class TimelinePageResp(
    val days: List<TimelineDayResp>? = null,
    val hasMore: Boolean? = null
)
