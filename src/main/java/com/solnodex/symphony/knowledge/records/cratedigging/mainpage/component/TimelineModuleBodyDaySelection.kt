/*
 * Switches the timeline module's selected day and starts the card-to-detail transition from the
 * home deck. The day-selection functions write into shared Compose state holders (selected day and
 * event indices, day-switch snapshot, boundary switch, more-endpoint state), clearing stale
 * transient state before they set new indices. For detail, the code builds a source spec and
 * outgoing card snapshots. startUnifiedDetail then builds the detail args and an intent,
 * dispatches a Start event to the transition controller, opens the detail and reports whether the
 * controller took the session. startUnifiedBoundaryEndpointDetail is the entry for boundary "more"
 * endpoints and feeds startUnifiedDetail with the swipe progress.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.log.LogLevel
import com.solnodex.symphony.common.data.solnodex.bean.items.card.TimelineDayResp
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineDetailAnchorEdge
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineDetailArgs
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeDayUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeModuleUiModel
import com.solnodex.symphony.knowledge.records.timeline.timelineDetailCardRectInWindow
import com.solnodex.symphony.knowledge.records.timeline.transition.CardSnapshot
import com.solnodex.symphony.knowledge.records.timeline.transition.Direction
import com.solnodex.symphony.knowledge.records.timeline.transition.Edge
import com.solnodex.symphony.knowledge.records.timeline.transition.EntryKind
import com.solnodex.symphony.knowledge.records.timeline.transition.HandoffKind
import com.solnodex.symphony.knowledge.records.timeline.transition.HomeOutgoingSpec
import com.solnodex.symphony.knowledge.records.timeline.transition.InteractionHandoffSnapshot
import com.solnodex.symphony.knowledge.records.timeline.transition.OutgoingCardSnapshot
import com.solnodex.symphony.knowledge.records.timeline.transition.PostSettlePolicy
import com.solnodex.symphony.knowledge.records.timeline.transition.SourceSpec
import com.solnodex.symphony.knowledge.records.timeline.transition.StackDepthSnapshot
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionController
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionEvent
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionState
import com.solnodex.symphony.knowledge.records.timeline.transition.layoutSizePxFromVisualRect
import com.solnodex.symphony.knowledge.records.timeline.transition.timelineDiagnosticSummary
import com.solnodex.symphony.knowledge.records.timeline.transition.ui.incomingTranslationX
import kotlin.math.absoluteValue

/**
 * Height given to every resting outgoing snapshot, whatever the card width.
 */
private val TIMELINE_DECK_FULL_HEIGHT: Dp = 236.dp

/**
 * Builds snapshots of at most three resting deck cards of a day, in window coordinates. It returns
 * an empty list while the deck rect is still unknown.
 */
internal fun restingOutgoingCardsForDay(
    density: Density,
    deckRect: MutableState<Rect?>,
    day: TimelineNarrativeDayUiModel,
    sourceEventIndex: Int,
): List<OutgoingCardSnapshot> {
    val rect = deckRect.value ?: return emptyList()
    // This is the last index among the first three events. For an empty day it is -1, so the next
    // line floors the upper bound at 0. Example: with 5 events maxIndex is 2, and a
    // sourceEventIndex of 4 becomes 2.
    val maxIndex = (day.events.size - 1).coerceAtMost(2)
    val safeSourceIndex = sourceEventIndex.coerceIn(0, maxIndex.coerceAtLeast(0))
    val restingRects = timelineDeckRestingCardRectsInWindow(
        day.events.size.coerceAtMost(3),
        safeSourceIndex,
        rect,
        density,
    )
    // Width comes from the deck rect width converted to dp, with a flag for single-event days.
    // Height is fixed, so all snapshots share one size.
    val cardWidthPx = with(density) {
        timelineDeckBaseWidth(
            (rect.right - rect.left).toDp(),
            day.events.size == 1,
        ).roundToPx()
    }
    val size = IntSize(cardWidthPx, with(density) { TIMELINE_DECK_FULL_HEIGHT.roundToPx() })
    // Example with source 1: cards 0 and 2 tie at distance 1 and keep their index order because
    // the sort is stable, giving 0, 2, 1.
    return day.events
        .take(3)
        .mapIndexedNotNull { index, event ->
            val cardRect = restingRects.getOrNull(index) ?: return@mapIndexedNotNull null
            // The original index is kept in the pair so the sort can use distance from the source.
            // Depth gets the signed offset, e.g. source 1 gives -1, 0, 1 for cards 0, 1, 2.
            index to OutgoingCardSnapshot(
                CardSnapshot(event.cardUiModel),
                cardRect,
                size,
                cloneDepthSnapshot(index - safeSourceIndex),
            )
        }
        // Farthest cards from the source come first, so the source card is last.
        .sortedByDescending { (index, _) -> (index - safeSourceIndex).absoluteValue }
        .map { (_, snapshot) -> snapshot }
}

/**
 * Switches to another day through a "more" entry. It records a pending entry, marks navigation
 * pending and swipe active, and jumps the selection to the target's first event. An out-of-range
 * target leaves all state unchanged.
 */
private fun selectMoreTimelineDay(
    uiState: TimelineNarrativeModuleUiModel,
    expandedDayIndex: Int,
    currentEventIndex: Int,
    selectedDay: TimelineNarrativeDayUiModel,
    daySwitchSnapshot: MutableState<TimelineDaySwitchSnapshot?>,
    boundarySwitch: MutableState<TimelineInteractiveBoundarySwitch?>,
    pendingMoreEntry: MutableState<TimelinePendingMoreEntry?>,
    navigationPending: MutableState<Boolean>,
    moreSequence: MutableIntState,
    moreAnchorKey: MutableState<String?>,
    swipeActive: MutableState<Boolean>,
    selectedDayIndex: MutableIntState,
    selectedEventIndex: MutableIntState,
    targetDayIndex: Int,
) {
    val targetDay = uiState.days.getOrNull(targetDayIndex) ?: return
    val targetAnchor = targetDay.events.firstOrNull()
    val previousSnapshot = daySwitchSnapshot.value
    // The sequence continues from the previous snapshot or starts at 1. The pending entry and the
    // new snapshot carry the same value, so the two can be matched.
    val nextSequence = previousSnapshot?.sequence?.plus(1) ?: 1
    // Any in-flight boundary switch is dropped before the new entry is recorded.
    boundarySwitch.value = null
    pendingMoreEntry.value = TimelinePendingMoreEntry(
        targetDayIndex,
        expandedDayIndex,
        currentEventIndex,
        nextSequence,
    )
    navigationPending.value = true
    // This counter rises on every call, independent of the snapshot sequence.
    moreSequence.intValue += 1
    // Null when the target day has no events.
    moreAnchorKey.value = targetAnchor?.uiKey
    swipeActive.value = true
    // Direction is 1 when moving to a later day index and -1 otherwise, including an equal index.
    daySwitchSnapshot.value = TimelineDaySwitchSnapshot(
        selectedDay,
        currentEventIndex,
        if (targetDayIndex > expandedDayIndex) 1 else -1,
        300,
        nextSequence,
    )
    selectedDayIndex.intValue = targetDayIndex
    selectedEventIndex.intValue = 0
}

/**
 * Selects a day and resets to its first event. An out-of-range index returns before any state is
 * touched. Otherwise all boundary and more-endpoint state is cleared first.
 */
internal fun selectTimelineDay(
    uiState: TimelineNarrativeModuleUiModel,
    expandedDayIndex: Int,
    onExpandedDayChange: (TimelineNarrativeDayUiModel) -> Unit,
    selectedDay: TimelineNarrativeDayUiModel,
    currentEventIndex: Int,
    boundarySwitch: MutableState<TimelineInteractiveBoundarySwitch?>,
    selectedMoreEndpoint: MutableState<TimelineSelectedMoreEndpoint?>,
    moreEndpointCarry: MutableState<TimelineMoreEndpointCarry?>,
    moreEndpointEntryRequest: MutableState<TimelineMoreEndpointEntryRequest?>,
    daySwitchSnapshot: MutableState<TimelineDaySwitchSnapshot?>,
    selectedDayIndex: MutableIntState,
    selectedEventIndex: MutableIntState,
    targetDayIndex: Int,
    isAutoAdvance: Boolean = false,
) {
    val targetDay = uiState.days.getOrNull(targetDayIndex) ?: return
    boundarySwitch.value = null
    selectedMoreEndpoint.value = null
    moreEndpointCarry.value = null
    moreEndpointEntryRequest.value = null
    // Only a real change of day made by the user notifies the caller and records a day-switch
    // snapshot. Auto-advance and reselecting the expanded day just move the indices.
    if (targetDayIndex != expandedDayIndex && !isAutoAdvance) {
        onExpandedDayChange(targetDay)
        daySwitchSnapshot.value = TimelineDaySwitchSnapshot(
            selectedDay,
            currentEventIndex,
            when {
                // Equal indices cannot get here because of the guard above, so else always means
                // an earlier day.
                targetDayIndex > expandedDayIndex -> 1
                else -> -1
            },
            300,
            daySwitchSnapshot.value?.sequence?.plus(1) ?: 1,
        )
    }
    selectedDayIndex.intValue = targetDayIndex
    selectedEventIndex.intValue = 0
}

/**
 * Finishes a more-endpoint carry. If one is active and the selection is not on its adjacent day,
 * the selection moves to that day's first event. Endpoint and carry are then cleared, and the
 * revision is bumped even when no carry was active.
 */
internal fun settleMoreEndpointCarryAndReanchor(
    carry: MutableState<TimelineMoreEndpointCarry?>,
    selectedDayIndex: MutableIntState,
    selectedEventIndex: MutableIntState,
    selectedMoreEndpoint: MutableState<TimelineSelectedMoreEndpoint?>,
    moreEndpointRevision: MutableIntState,
) {
    val activeCarry = carry.value
    if (activeCarry != null && selectedDayIndex.intValue != activeCarry.adjacentDayIndex) {
        selectedDayIndex.intValue = activeCarry.adjacentDayIndex
        selectedEventIndex.intValue = 0
    }
    selectedMoreEndpoint.value = null
    carry.value = null
    moreEndpointRevision.intValue += 1
}

/**
 * Returns null when the day or event index is out of range or no card snapshot exists. Without an
 * anchor, bounds fall back to an empty rect at the origin and scale to 1.
 */
internal fun sourceFromAnchor(
    uiState: TimelineNarrativeModuleUiModel,
    dayIndex: Int,
    eventIndex: Int,
    anchor: TimelineCardTransitionAnchor?,
): SourceSpec? {
    val cardKey = uiState.days.getOrNull(dayIndex)?.events?.getOrNull(eventIndex)?.uiKey ?: return null
    val snapshot = cardSnapshot(uiState, dayIndex, eventIndex) ?: return null
    return SourceSpec.ExistingCard(
        cardKey,
        anchor?.bounds ?: Rect(0f, 0f, 0f, 0f),
        anchor?.layoutScale ?: 1f,
        StackDepthSnapshot.main,
        snapshot,
    )
}

/**
 * A repeat call with the same direction as the active slide-out is ignored. Otherwise the key is
 * bumped so each new slide-out is distinct. Progress is clamped, so 1.4 becomes 1.
 */
internal fun startMoreDateSlideOut(
    slideOut: MutableState<TimelineMoreDateSlideOut?>,
    slideKey: MutableIntState,
    direction: Int,
    progress: Float,
    outgoingDay: TimelineNarrativeDayUiModel? = null,
) {
    if (slideOut.value?.direction == direction) return
    val normalizedProgress = progress.coerceIn(0f, 1f)
    slideKey.intValue += 1
    slideOut.value = TimelineMoreDateSlideOut(
        direction,
        normalizedProgress.coerceIn(0f, 1f),
        outgoingDay,
        slideKey.intValue,
    )
}

/**
 * Returns false only when no offscreen source can be built for the final card. Otherwise it
 * returns true even if startUnifiedDetail returns null, for example with no controller, because
 * that result is not checked.
 */
internal fun startUnifiedBoundaryEndpointDetail(
    viewportWidth: Float,
    cardBounds: TimelineCardBoundsHolder,
    containerKey: String,
    containerWidth: Float,
    density: Density,
    outgoingDay: TimelineNarrativeDayUiModel,
    sourceEventIndex: Int,
    deckRect: MutableState<Rect?>,
    previousOffset: MutableFloatState,
    uiState: TimelineNarrativeModuleUiModel,
    sourceDayIndex: Int,
    controller: TimelineTransitionController?,
    onOpenDetail: (TimelineDetailArgs) -> Unit,
    bridgeDetailsList: List<TimelineDayResp>?,
    progress: Float,
    endpoint: TimelineBoundarySwitchTarget.MoreEndpoint,
    sourceDay: TimelineNarrativeDayUiModel,
    sourceEvent: Int,
): Boolean {
    val clampedProgress = progress.coerceIn(0f, 1f)
    val isLeading = endpoint.leading
    // A leading endpoint slides toward the previous day, a trailing one toward the next.
    val direction = if (isLeading) Direction.Previous else Direction.Next
    val outgoing = dayGroupSlideOutgoing(
        outgoingDay,
        sourceEventIndex,
        containerWidth,
        cardBounds,
        containerKey,
        density,
        viewportWidth,
        deckRect,
        previousOffset,
        direction,
        sourceDay,
        sourceEvent,
    )
    // Falls back to the viewport width when the outgoing spec has no travel distance.
    val travelWidth = outgoing.travelPx ?: viewportWidth
    val targetDayIndex = endpoint.targetDayIndex
    val (finalDayIndex, finalEventIndex) = moreEndpointFinalCard(
        uiState,
        sourceEventIndex,
        isLeading,
        targetDayIndex,
    )
    // An anchor edge is set only for an endpoint without a target day: trailing opens at Latest,
    // leading at Earliest.
    val anchorEdge = when {
        targetDayIndex != null -> null
        !isLeading -> TimelineDetailAnchorEdge.Latest
        else -> TimelineDetailAnchorEdge.Earliest
    }
    // A targeted endpoint never scrolls after settling. Otherwise the policy is derived from the
    // progress, with scroll-to-bottom or scroll-to-top as the candidate.
    val stagedSettlePolicy = when {
        targetDayIndex != null -> PostSettlePolicy.None
        !isLeading -> timelineInteractiveMoreEndpointSettlePolicy(
            clampedProgress,
            PostSettlePolicy.ScrollToBottom,
        )
        else -> timelineInteractiveMoreEndpointSettlePolicy(
            clampedProgress,
            PostSettlePolicy.ScrollToTop,
        )
    }
    val source = offscreenSource(
        uiState,
        finalDayIndex,
        finalEventIndex,
        if (isLeading) Edge.Leading else Edge.Trailing,
    ) ?: return false
    // The ghost exists only when the container has selected card bounds, the progress is above 0
    // and the travel is positive. It is the detail card rect at the outgoing card's top, shifted
    // by the incoming translation. When it is null, the layout size passed below is null too.
    val outgoingGhost = cardBounds.selectedFor(containerKey)?.bounds?.top?.let { outgoingTop ->
        if (clampedProgress > 0f && travelWidth > 0f) {
            timelineDetailCardRectInWindow(containerWidth, outgoingTop, density)
                .translate(
                    incomingTranslationX(direction, travelWidth, clampedProgress),
                    0f,
                )
        } else {
            null
        }
    }
    startUnifiedDetail(
        sourceDayIndex,
        outgoingDay,
        sourceEventIndex,
        controller,
        onOpenDetail,
        uiState,
        bridgeDetailsList,
        cardBounds,
        containerKey,
        EntryKind.MoreDate,
        finalDayIndex,
        finalEventIndex,
        source,
        outgoing,
        InteractionHandoffSnapshot(
            HandoffKind.DayGroup,
            clampedProgress,
            0f,
            direction,
            outgoingGhost,
            null,
            outgoingGhost?.let { visualRect ->
                layoutSizePxFromVisualRect(visualRect, 1f)
            },
            clampedProgress,
            null,
        ),
        stagedSettlePolicy,
        anchorEdge,
    )
    return true
}

/**
 * Returns the session id when the controller accepted the start. It returns null when there is no
 * controller, no identity can be found, or the controller is not preparing this session. The
 * anchor defaults to the current day and the current event's key.
 */
internal fun startUnifiedDetail(
    currentDayIndex: Int,
    currentDay: TimelineNarrativeDayUiModel,
    currentEventIndex: Int,
    controller: TimelineTransitionController?,
    onOpenDetail: (TimelineDetailArgs) -> Unit,
    uiState: TimelineNarrativeModuleUiModel,
    bridgeDetailsList: List<TimelineDayResp>?,
    cardBounds: TimelineCardBoundsHolder,
    containerKey: String,
    entryKind: EntryKind,
    dayIndex: Int,
    eventIndex: Int,
    source: SourceSpec,
    outgoing: HomeOutgoingSpec,
    handoff: InteractionHandoffSnapshot? = null,
    postSettlePolicy: PostSettlePolicy = PostSettlePolicy.None,
    anchorEdge: TimelineDetailAnchorEdge? = null,
    anchorDayIndex: Int = currentDayIndex,
    anchorCardKey: String? = currentDay.events.getOrNull(currentEventIndex)?.uiKey,
): Long? {
    if (controller == null) return null
    val args = buildDetailArgs(
        uiState,
        bridgeDetailsList,
        dayIndex,
        eventIndex,
        anchorEdge,
    )
    // Identity comes from the args, else from the fallback. If both are missing, it returns before
    // dispatching or opening anything.
    val selectedIdentity = args.selectedIdentity ?: fallbackIdentity(uiState, dayIndex, eventIndex) ?: return null
    val intent = buildUnifiedIntent(
        cardBounds,
        containerKey,
        controller,
        entryKind,
        dayIndex,
        eventIndex,
        source,
        outgoing,
        handoff,
        postSettlePolicy,
        anchorDayIndex,
        anchorCardKey,
        selectedIdentity,
    )
    val sessionId = intent.sessionId
    // The guard keeps the message from being built unless debug logging is on. Uptime is nanoTime
    // converted to milliseconds.
    if (DynaLog.shouldLog(LogLevel.DEBUG)) {
        val detail = "day=$dayIndex event=$eventIndex anchorEdge=$anchorEdge ${timelineDiagnosticSummary(intent)}"
        val message = buildString {
            append("uptimeMs=")
            append(System.nanoTime() / 1_000_000L)
            append(" session=")
            append(sessionId)
            append(" area=home action=route_intent")
            if (detail.isNotBlank()) {
                append(' ')
                append(detail)
            }
        }
        DynaLog.log(LogLevel.DEBUG, "Timeline2To3", message)
    }
    // The controller receives Start before the detail is opened, so its state already reflects
    // this session when the result is read.
    val result = controller.dispatch(
        TimelineTransitionEvent.Start(
            intent.sessionId,
            intent,
        )
    )
    // The detail opens whether or not the controller accepted the session.
    onOpenDetail(args)
    // Accepted only when the controller is now preparing this very session.
    val accepted = (result.state as? TimelineTransitionState.Preparing)
        ?.intent
        ?.sessionId
        ?.takeIf { it == intent.sessionId }
    if (DynaLog.shouldLog(LogLevel.DEBUG)) {
        val detail = "accepted=${accepted != null} state=${timelineDiagnosticSummary(result.state)}"
        val message = buildString {
            append("uptimeMs=")
            append(System.nanoTime() / 1_000_000L)
            append(" session=")
            append(intent.sessionId)
            append(" area=home action=route_result")
            if (detail.isNotBlank()) {
                append(' ')
                append(detail)
            }
        }
        DynaLog.log(LogLevel.DEBUG, "Timeline2To3", message)
    }
    return accepted
}
