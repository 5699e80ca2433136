/*
 * Pure helpers that turn a timeline detail list's state into decisions about paging, entry fades,
 * edge alignment and item positions. A lazy list's raw visible range is read by
 * timelineRawPagingBoundary and then normalized, so that its extra top and bottom items are left
 * out before timelinePagingDirections checks it. The entry phase controls which directions may
 * page and how placeholder and real cards fade. Index helpers rebuild list positions from a fixed
 * pattern of items around each day, and they match items through the same string keys that
 * timelineEventItemKey builds.
 */
package com.solnodex.symphony.knowledge.records.timeline

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeDayUiModel
import com.solnodex.symphony.knowledge.records.timeline.transition.PostSettlePolicy
import kotlin.math.abs

private val TimelineEventCardHeight: Dp = 150.dp
private val TimelineEventRowHeight: Dp = 42.dp

/**
 * A residual offset of exactly zero needs nothing, and one within a pixel, such as 0.6, is
 * snapped. A larger one, such as 3, is animated back to zero.
 */
internal fun timelineOffsetNormalizationPlan(offsetPx: Float): TimelineOffsetNormalizationPlan {
    return when {
        offsetPx == 0f -> TimelineOffsetNormalizationPlan.NoOp
        abs(offsetPx) <= 1f -> TimelineOffsetNormalizationPlan.SnapToZero
        else -> TimelineOffsetNormalizationPlan.AnimateToZero
    }
}

internal fun timelinePagingDirections(
    boundary: TimelinePagingBoundary,
    entryPhase: TimelineEntryPhase,
    todayNavigationInProgress: Boolean
): List<TimelinePageDirection> {
    // Paging is allowed only in the Idle phase, so every other phase yields an empty list.
    if (!timelineEntryAllowsPaging(entryPhase)) return emptyList()
    return buildList {
        // Before is requested while the first content index is 0 or 1. For 7 items, After fires
        // once the last visible index reaches 5.
        if (!todayNavigationInProgress && boundary.firstVisibleItemIndex <= 1) {
            add(TimelinePageDirection.Before)
        }
        if (
            boundary.totalItemsCount > 0 &&
            boundary.lastVisibleItemIndex >= boundary.totalItemsCount - 2
        ) {
            add(TimelinePageDirection.After)
        }
    }
}

/**
 * Rechecks the boundary as if today navigation had ended and keeps only Before, since that is the
 * only direction the flag suppresses.
 */
internal fun timelinePagingDirectionsToReplayAfterTodayNavigation(
    boundary: TimelinePagingBoundary,
    entryPhase: TimelineEntryPhase
): List<TimelinePageDirection> =
    timelinePagingDirections(boundary, entryPhase, false).filter { direction ->
        direction == TimelinePageDirection.Before
    }

internal fun timelineEntryAllowsPaging(entryPhase: TimelineEntryPhase): Boolean =
    entryPhase == TimelineEntryPhase.Idle

/**
 * Placeholders show only during Skeleton, at the reveal alpha, and they are hidden in every later
 * phase.
 */
internal fun timelineDetailPlaceholderAlpha(
    entryPhase: TimelineEntryPhase,
    contentPhase: TimelineDetailContentPhase,
    revealAlpha: Float
): Float =
    when (entryPhase) {
        TimelineEntryPhase.Skeleton -> when (contentPhase) {
            TimelineDetailContentPhase.HomeSkeleton,
            TimelineDetailContentPhase.Refreshed -> revealAlpha
        }
        TimelineEntryPhase.Revealing,
        TimelineEntryPhase.Settling,
        TimelineEntryPhase.Idle -> 0f
    }

internal fun timelineDetailRealCardAlpha(
    entryPhase: TimelineEntryPhase,
    isSelected: Boolean,
    contentReveal: Float
): Float =
    when (entryPhase) {
        TimelineEntryPhase.Skeleton -> 0f
        // The selected card stays fully opaque while the others fade in, with the reveal clamped
        // to the 0 to 1 range.
        TimelineEntryPhase.Revealing -> if (isSelected) 1f else contentReveal.coerceIn(0f, 1f)
        TimelineEntryPhase.Settling,
        TimelineEntryPhase.Idle -> 1f
    }

internal fun timelineEdgeAlignmentPlan(
    policy: PostSettlePolicy,
    input: TimelineEdgeAlignmentInput,
    laidOutItemCount: Int = 1
): TimelineEdgeAlignmentPlan {
    if (policy == PostSettlePolicy.None || policy == PostSettlePolicy.ScrollToNaturalListPosition) {
        return TimelineEdgeAlignmentPlan.NotRequired
    }
    // Alignment waits until the surrounding data has loaded, no page load is running and at least
    // one item has been laid out.
    if (!input.aroundLoaded || input.isLoadingBefore || input.isLoadingAfter || laidOutItemCount <= 0) {
        return TimelineEdgeAlignmentPlan.AwaitingData
    }
    // An edge is aligned only when no more data exists past it. Otherwise more pages can still
    // load there.
    return when (policy) {
        PostSettlePolicy.None,
        PostSettlePolicy.ScrollToNaturalListPosition -> TimelineEdgeAlignmentPlan.NotRequired
        PostSettlePolicy.ScrollToTop -> if (input.hasMoreBefore) {
            TimelineEdgeAlignmentPlan.NotRequired
        } else {
            TimelineEdgeAlignmentPlan.AlignTop
        }
        PostSettlePolicy.ScrollToBottom -> if (input.hasMoreAfter) {
            TimelineEdgeAlignmentPlan.NotRequired
        } else {
            TimelineEdgeAlignmentPlan.AlignBottom
        }
    }
}

internal fun timelineNormalizedPagingBoundary(
    rawBoundary: TimelineRawPagingBoundary,
    hasTopExtraItem: Boolean,
    hasBottomExtraItems: Boolean
): TimelinePagingBoundary {
    // Example: with a raw total of 10, one top extra and two bottom extras, 7 content items are
    // left. A raw first index of 3 maps to 2, and indices are clamped to 0 to 6.
    val bottomBoundaryCount = if (hasBottomExtraItems) 2 else 0
    val totalItemsCount =
        (rawBoundary.totalItemsCount - (if (hasTopExtraItem) 1 else 0) - bottomBoundaryCount).coerceAtLeast(0)
    if (totalItemsCount == 0) {
        return TimelinePagingBoundary(0, 0, 0)
    }
    val contentOffset = if (hasTopExtraItem) 1 else 0
    // The content indices are preferred. The raw indices are used only when no content item is
    // visible and the content value is null.
    val first = (rawBoundary.firstVisibleContentItemIndex ?: rawBoundary.firstVisibleItemIndex)
        .minus(contentOffset)
        .coerceIn(0, totalItemsCount - 1)
    val last = (rawBoundary.lastVisibleContentItemIndex ?: rawBoundary.lastVisibleItemIndex)
        .minus(contentOffset)
        .coerceIn(0, totalItemsCount - 1)
    return TimelinePagingBoundary(first, last, totalItemsCount)
}

internal fun LazyListState.timelineRawPagingBoundary(): TimelineRawPagingBoundary {
    // The first and last indices default to 0 when nothing is visible.
    val visibleItems = layoutInfo.visibleItemsInfo
    // Content indices skip the top/bottom state items and the terminal padding.
    val contentItems = visibleItems.filter { item ->
        item.key != "timeline_top_state" &&
            item.key != "timeline_bottom_state" &&
            item.key != "timeline_bottom_terminal_padding"
    }
    return TimelineRawPagingBoundary(
        visibleItems.firstOrNull()?.index ?: 0,
        visibleItems.lastOrNull()?.index ?: 0,
        contentItems.firstOrNull()?.index,
        contentItems.lastOrNull()?.index,
        layoutInfo.totalItemsCount,
        isScrollInProgress
    )
}

internal fun timelineRenderedEntranceOffset(
    entryPhase: TimelineEntryPhase,
    isUnifiedEntry: Boolean,
    offsetPx: Float
): Float =
    if (isUnifiedEntry) {
        0f
    } else {
        offsetPx
    }

internal fun timelineTodayGroupVisible(
    visibleItemKeys: List<Any>,
    todayDisplayDateRaw: String?
): Boolean {
    if (todayDisplayDateRaw.isNullOrEmpty()) return false
    // A visible item counts when it equals today's header key or is a String key with today's
    // event or group-space prefix. Keys that are not Strings are matched only against the header.
    val headerKey = timelineDayHeaderItemKey(todayDisplayDateRaw, isToday = true)
    val groupPrefixes = listOf(
        "timeline_event_${todayDisplayDateRaw}_",
        "timeline_group_space_${todayDisplayDateRaw}_"
    )
    return visibleItemKeys.any { key ->
        key == headerKey || (key as? String)?.let { stringKey ->
            groupPrefixes.any(stringKey::startsWith)
        } == true
    }
}

internal fun timelineTodayShortcutTargetItemIndex(
    dayEventCounts: List<Int>,
    todayDayIndex: Int,
    topExtraItem: Boolean
): Int? {
    if (todayDayIndex !in dayEventCounts.indices) return null
    val topStateOffset = if (topExtraItem) 1 else 0
    // Each earlier day takes its own events plus two more items. With counts [2, 3], day index 1
    // and a top extra item, the result is 1 + (1 + 2 + 1) = 5.
    val precedingEntries = dayEventCounts.take(todayDayIndex).sumOf { eventCount ->
        1 + eventCount + 1
    }
    return topStateOffset + precedingEntries
}

/**
 * Gives the distance from the item's offset to the viewport start plus the top of the list
 * content. For example, 120 − 0 − 20 = 100.
 */
internal fun timelineTopSettleDelta(
    itemOffset: Int,
    viewportStartOffset: Int,
    listContentTopPx: Int
): Float = (itemOffset - viewportStartOffset - listContentTopPx).toFloat()

internal fun timelineDetailEventRenderMode(
    entryPhase: TimelineEntryPhase,
    isSelected: Boolean
): TimelineDetailEventRenderMode = when {
    // Outside Skeleton every event is drawn as a real card. During Skeleton only the selected
    // event keeps a slot.
    entryPhase != TimelineEntryPhase.Skeleton -> TimelineDetailEventRenderMode.RealCard
    isSelected -> TimelineDetailEventRenderMode.SelectedSlot
    else -> TimelineDetailEventRenderMode.Placeholder
}

/**
 * The event index is part of the key, so two events on the same day with the same uiKey still get
 * different keys.
 */
internal fun timelineEventItemKey(
    displayDateRaw: String,
    eventUiKey: String,
    eventIndex: Int
): String = "timeline_event_${displayDateRaw}_${eventUiKey}_$eventIndex"

private fun timelineEventListIndexOfKey(
    days: List<TimelineNarrativeDayUiModel>,
    hasTopState: Boolean,
    eventKey: Any?
): Int? {
    // Searches every event of every day in order and compares keys built by timelineEventItemKey.
    // The position is the day's item index, plus one, plus the event's index.
    days.forEachIndexed { dayIndex, day ->
        day.events.forEachIndexed { eventIndex, event ->
            if (timelineEventItemKey(day.displayDateRaw, event.uiKey, eventIndex) == eventKey) {
                return timelineDayItemIndex(days, dayIndex, hasTopState) + 1 + eventIndex
            }
        }
    }
    return null
}

/**
 * The first event starts the rail, and the second is placed after one full card. Each later event
 * adds one row, so index 3 gives 150 + 2 × 42 = 234dp.
 */
internal fun timelineEventRailPhaseOffset(eventIndex: Int): Dp =
    if (eventIndex == 0) {
        0.dp
    } else {
        TimelineEventCardHeight + (TimelineEventRowHeight * (eventIndex - 1))
    }
