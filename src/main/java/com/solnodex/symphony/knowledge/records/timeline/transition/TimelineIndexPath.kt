/*
 * Pairs a day index with an event index to locate a timeline entry.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition

data class TimelineIndexPath(
    val dayIndex: Int,
    val eventIndex: Int,
)
