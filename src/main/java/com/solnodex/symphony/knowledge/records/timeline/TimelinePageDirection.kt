/*
 * Paging side. apiValue is the direction string sent with getTimelinePage.
 */
package com.solnodex.symphony.knowledge.records.timeline

internal enum class TimelinePageDirection(val apiValue: String) {
    Before("before"),
    After("after"),
}
