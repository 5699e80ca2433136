/*
 * Scrolls the lazy list to today's day and, one frame later, scrolls again if the target index has
 * moved. It then replays paging load requests for the boundary the list now sits at. The
 * in-progress flag is cleared before that replay and again in finally. Slot 0 of
 * explicitlyDispatchedPaging records the replayed boundary before onLoadMore runs.
 */
package com.solnodex.symphony.knowledge.records.timeline

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos

import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeDayUiModel

import kotlinx.collections.immutable.ImmutableList

internal suspend fun LazyListState.performTodayNavigationScroll(
    todayNavigationInProgressState: MutableState<Boolean>,
    latestDays: State<ImmutableList<TimelineNarrativeDayUiModel>>,
    latestTopExtraItem: State<Boolean>,
    latestBottomExtraItems: State<Boolean>,
    explicitlyDispatchedPaging: Array<Pair<TimelinePagingBoundary, Set<TimelinePageDirection>>?>,
    onLoadMore: (TimelinePageDirection) -> Unit,
) {
    try {
        val initialDays = latestDays.value
        // A null target ends navigation without scrolling, and finally still clears the flag.
        val initialTarget = todayShortcutTarget(
            days = initialDays,
            hasTopExtraItem = latestTopExtraItem.value,
        ) ?: return

        animateScrollToItem(initialTarget)
        // Wait one frame, then re-target in case the days or the top extra item changed meanwhile.
        withFrameNanos {}

        val currentDays = latestDays.value
        val currentTarget = todayShortcutTarget(
            days = currentDays,
            hasTopExtraItem = latestTopExtraItem.value,
        ) ?: return
        // The second scroll runs only when the recomputed index differs from the first.
        if (currentTarget != initialTarget) {
            animateScrollToItem(currentTarget)
        }

        // The boundary is read after both scrolls, so it reflects the final position, adjusted for
        // the extra items.
        val boundary = timelineNormalizedPagingBoundary(
            this.timelineRawPagingBoundary(),
            latestTopExtraItem.value,
            latestBottomExtraItems.value,
        )
        val directions = timelinePagingDirectionsToReplayAfterTodayNavigation(
            boundary,
            TimelineEntryPhase.Idle,
        )
        val shouldReplayPaging = boundary != null && directions.isNotEmpty()
        // This happens before the replayed loads are dispatched, so onLoadMore runs with
        // navigation already marked finished.
        todayNavigationInProgressState.value = false
        // Replay only boundaries and directions observed after the shortcut scroll completed.
        if (shouldReplayPaging) {
            // Only slot 0 is written; it holds the boundary with the directions as a set.
            explicitlyDispatchedPaging[0] = boundary to directions.toSet()
            directions.forEach(onLoadMore)
        }
    } finally {
        // Always clear the in-progress flag, also on early return or failure.
        todayNavigationInProgressState.value = false
    }
}

/**
 * Passes per-day event counts and the first isToday index to timelineTodayShortcutTargetItemIndex;
 * if no day is today, that index is -1.
 */
private fun todayShortcutTarget(
    days: List<TimelineNarrativeDayUiModel>,
    hasTopExtraItem: Boolean,
): Int? {
    val eventCountsByDay = days.map { it.events.size }
    val todayIndex = days.indexOfFirst { it.isToday }
    return timelineTodayShortcutTargetItemIndex(
        eventCountsByDay,
        todayIndex,
        hasTopExtraItem,
    )
}
