/*
 * Names the two styles a large timeline narrative card can take.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

enum class TimelineNarrativeLargeCardStyle {
    HISTORY_TODAY,
    HEADLINE_NEWS,
}
