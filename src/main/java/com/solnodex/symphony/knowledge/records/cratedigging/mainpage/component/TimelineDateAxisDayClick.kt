package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineAxisItem

/** Click action for a real day on the date axis; reports the day's index. */
internal class TimelineDateAxisDayClick(
    private val onDateClick: (Int) -> Unit,
    private val item: TimelineAxisItem,
) : () -> Unit {
    override fun invoke() {
        // The cast throws ClassCastException unless the item is a RealDay, so attach this only to
        // RealDay items.
        onDateClick((item as TimelineAxisItem.RealDay).dayIndex)
    }
}
