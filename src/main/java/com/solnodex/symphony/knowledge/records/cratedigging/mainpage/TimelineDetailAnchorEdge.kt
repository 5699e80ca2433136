package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

/**
 * Defines the edge at which a timeline detail page is anchored.
 * 定义时间线详情页锚定的一侧。
 */
enum class TimelineDetailAnchorEdge {
    Latest,
    Earliest
}
