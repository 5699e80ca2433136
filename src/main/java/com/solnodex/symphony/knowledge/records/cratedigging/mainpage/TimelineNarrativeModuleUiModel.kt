/*
 * Groups a timeline module's days with its card metadata and picks which day is shown first.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import kotlinx.collections.immutable.ImmutableList

data class TimelineNarrativeModuleUiModel(
    val cardId: String,
    val layoutTpl: String,
    val title: String,
    val days: ImmutableList<TimelineNarrativeDayUiModel>,
    val dataKey: String
) {
    /**
     * Takes the first day flagged isToday, or 0 when no day is flagged.
     */
    val initialDayIndex: Int
        get() = days.indexOfFirst { it.isToday }.let { index -> if (index < 0) 0 else index }
}
