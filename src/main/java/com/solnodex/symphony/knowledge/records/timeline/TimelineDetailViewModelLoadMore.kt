/*
 * Merges a newly loaded page of timeline days into the current source days, on the side that
 * matches the paging direction. It then combines the result with a fallback today entry and
 * rebuilds the narrative UI models.
 */
package com.solnodex.symphony.knowledge.records.timeline

import com.solnodex.symphony.common.data.solnodex.bean.items.card.TimelineDayResp
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeDayUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.toTimelineNarrativeDays
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

internal fun mergeLoadMorePage(
    direction: TimelinePageDirection,
    pageDays: List<TimelineDayResp>,
    currentSourceDays: List<TimelineDayResp>,
    fallbackDay: TimelineDayResp,
    resolvedHasMoreAfter: Boolean,
): Pair<List<TimelineDayResp>, ImmutableList<TimelineNarrativeDayUiModel>> {
    val merged =
        when (direction) {
            // Before pages are placed ahead of the existing days and After pages behind them. No
            // deduplication happens here.
            TimelinePageDirection.Before -> pageDays + currentSourceDays
            TimelinePageDirection.After -> currentSourceDays + pageDays
        }
    // The today merge runs on the combined list, so both returned values include its result.
    val mergedWithToday = mergeTimelineDaysWithToday(merged, fallbackDay, resolvedHasMoreAfter)
    // The narrative models are rebuilt from the whole merged list, not just the new page.
    return mergedWithToday to mergedWithToday.toTimelineNarrativeDays().toImmutableList()
}
