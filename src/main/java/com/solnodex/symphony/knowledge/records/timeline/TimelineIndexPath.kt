package com.solnodex.symphony.knowledge.records.timeline

/**
 * 卡片在天列表中的位置: 天的下标和该天内项的下标.
 */
internal data class TimelineIndexPath(val dayIndex: Int, val itemIndex: Int)
