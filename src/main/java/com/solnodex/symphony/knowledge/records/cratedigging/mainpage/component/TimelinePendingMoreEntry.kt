/*
 * Holds a target day index and the day and event indices to restore, plus a sequence number.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

internal data class TimelinePendingMoreEntry(
    val targetDayIndex: Int,
    val restoreDayIndex: Int,
    val restoreEventIndex: Int,
    val sequence: Int
)
