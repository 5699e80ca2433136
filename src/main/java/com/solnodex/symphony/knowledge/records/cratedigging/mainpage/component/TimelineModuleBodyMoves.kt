/*
 * Handles navigation inside a timeline module's card stack and across its days. moveTimelineCard
 * steps eventIndexState through the current day and hands off to moveTimelineDay at either end.
 * moveTimelineDay either selects a day within one step of the module's initial day or routes to
 * the more endpoint, first through the transition controller and otherwise through a sequenced
 * entry request. Forward moves onto stack index 2, or past the last card of a day with more than
 * three events, start a detail transition through startUnifiedDetail. Every request is stamped
 * with a sequence counter that is incremented through a callback before publishing, and
 * updateInteractiveBoundaryDrag keeps one switch's sequence and source stable across drag frames.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.Density
import com.solnodex.symphony.common.data.solnodex.bean.items.card.TimelineDayResp
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineDetailArgs
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeDayUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeModuleUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.toTimelineNotePublishEntryParams
import com.solnodex.symphony.knowledge.records.timeline.transition.CardSnapshot
import com.solnodex.symphony.knowledge.records.timeline.transition.Direction
import com.solnodex.symphony.knowledge.records.timeline.transition.Edge
import com.solnodex.symphony.knowledge.records.timeline.transition.EntryKind
import com.solnodex.symphony.knowledge.records.timeline.transition.HandoffKind
import com.solnodex.symphony.knowledge.records.timeline.transition.HomeOutgoingSpec
import com.solnodex.symphony.knowledge.records.timeline.transition.InteractionHandoffSnapshot
import com.solnodex.symphony.knowledge.records.timeline.transition.OffscreenInitialY
import com.solnodex.symphony.knowledge.records.timeline.transition.OutgoingCardSnapshot
import com.solnodex.symphony.knowledge.records.timeline.transition.SourceSpec
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionController
import com.solnodex.symphony.knowledge.records.timeline.transition.layoutSizePxFromVisualRect
import kotlin.math.abs

internal fun requestWriteThought(
    onThought: (TimelineNarrativeEventUiModel?, String?) -> Unit,
    pendingPublishCapture: TimelinePublishImageCaptureRequest?,
    onPublishCaptureRequestChange: (TimelinePublishImageCaptureRequest?) -> Unit,
    imageCaptureSequence: Int,
    onImageCaptureSequenceChange: (Int) -> Unit,
    event: TimelineNarrativeEventUiModel?
) {
    // While a capture request is pending, further calls return here, so neither a second capture
    // nor onThought is triggered.
    if (pendingPublishCapture != null) {
        return
    }
    // The entry params are derived even for a null event, but only a non-null event whose params
    // ask for a large-card image takes the capture path.
    val entryParams = event.toTimelineNotePublishEntryParams()
    if (event != null && entryParams.shouldCaptureLargeCardImage) {
        // The counter is bumped before the request is built, so a stored sequence of 4 produces a
        // request carrying 5, and two requests for the same event still differ.
        val nextSequence = imageCaptureSequence + 1
        onImageCaptureSequenceChange(nextSequence)
        onPublishCaptureRequestChange(
            TimelinePublishImageCaptureRequest(
                event = event,
                sequence = nextSequence
            )
        )
    } else {
        // With no capture needed, or with a null event, the thought callback runs at once and its
        // second argument is null.
        onThought(event, null)
    }
}


/**
 * The new value is both stored through the callback and returned, so the caller can stamp it on
 * new state in the same step; for example, 7 is stored and returned as 8.
 */
internal fun nextInteractiveBoundarySequence(onSequenceChange: (Int) -> Unit, sequence: Int): Int {
    val nextSequence = sequence + 1
    onSequenceChange(nextSequence)
    return nextSequence
}


internal fun resolveInteractiveBoundaryTarget(
    module: TimelineNarrativeModuleUiModel,
    dayIndex: Int,
    eventIndex: Int,
    eventCount: Int,
    activeDay: TimelineNarrativeDayUiModel,
    delta: Int
): TimelineBoundarySwitchTarget? {
    // Because the test is >=, any index at or past the last event counts as the end, and with a
    // count of 0 every index does.
    val fromActualEnd = eventIndex >= eventCount - 1
    val fromActualStart = eventIndex == 0
    return when {
        // Backward from the first card targets dayIndex + delta. For example, with initialDayIndex
        // 3, dayIndex 3 and delta -1, day 2 is within one step and becomes RealDay(2); from
        // dayIndex 2, day 1 is two steps away and becomes a MoreEndpoint with restoreDayIndex 1.
        delta < 0 && fromActualStart -> {
            val realTargetIndex = dayIndex + delta
            val realDay = module.days.getOrNull(realTargetIndex)
            if (realDay != null && abs(realTargetIndex - module.initialDayIndex) <= 1) {
                TimelineBoundarySwitchTarget.RealDay(
                    index = realTargetIndex,
                    day = realDay
                )
            } else {
                // restoreDayIndex is set only when the target day exists; an out-of-range index
                // such as -1 passes null, so moreEndpointFinalCard falls back to the first or last
                // day.
                moreEndpointTarget(
                    module = module,
                    fallbackEventIndex = eventIndex,
                    fromStart = true,
                    restoreDayIndex = if (realDay != null) realTargetIndex else null
                )
            }
        }

        // Forward switching applies only to days with at most three events; for larger days this
        // returns null.
        delta > 0 && fromActualEnd && activeDay.events.size <= 3 -> {
            val realTargetIndex = dayIndex + delta
            val realDay = module.days.getOrNull(realTargetIndex)
            if (realDay != null && abs(realTargetIndex - module.initialDayIndex) <= 1) {
                TimelineBoundarySwitchTarget.RealDay(
                    index = realTargetIndex,
                    day = realDay
                )
            } else {
                moreEndpointTarget(
                    module = module,
                    fallbackEventIndex = eventIndex,
                    fromStart = false,
                    restoreDayIndex = if (realDay != null) realTargetIndex else null
                )
            }
        }

        else -> null
    }
}


internal fun moreEndpointFinalCard(
    module: TimelineNarrativeModuleUiModel,
    fallbackEventIndex: Int,
    fromStart: Boolean,
    restoreDayIndex: Int?
): Pair<Int, Int> {
    // An existing restore day wins and always lands on event 0. Otherwise the first day is used
    // for fromStart and the last day in the other direction, and the fallback index is clamped
    // into that day; for example, fallback 5 on a day with three events gives 2. A missing or
    // empty day clamps to 0.
    val dayIndex = restoreDayIndex ?: if (fromStart) 0 else module.days.lastIndex
    val eventIndex = if (restoreDayIndex == null) {
        fallbackEventIndex.coerceIn(
            0,
            module.days.getOrNull(dayIndex)?.events?.lastIndex?.coerceAtLeast(0) ?: 0
        )
    } else {
        0
    }
    return dayIndex to eventIndex
}


internal fun moreEndpointTarget(
    module: TimelineNarrativeModuleUiModel,
    fallbackEventIndex: Int,
    fromStart: Boolean,
    restoreDayIndex: Int?
): TimelineBoundarySwitchTarget.MoreEndpoint {
    val (dayIndex, eventIndex) = moreEndpointFinalCard(
        module = module,
        fallbackEventIndex = fallbackEventIndex,
        fromStart = fromStart,
        restoreDayIndex = restoreDayIndex
    )
    // If the index misses, the first event is used; with no days at all, lastIndex is -1, so both
    // toDay and toEvent are null.
    val day = module.days.getOrNull(dayIndex)
    return TimelineBoundarySwitchTarget.MoreEndpoint(
        fromStart = fromStart,
        restoreDayIndex = restoreDayIndex,
        toDay = day,
        toEvent = day?.events?.getOrNull(eventIndex) ?: day?.events?.firstOrNull()
    )
}


// Steps through the current day's card stack; at either end it switches the day or
// opens the more endpoint. Returns true only when a stack 2 -> 3 detail transition started.
internal fun moveTimelineCard(
    eventIndex: Int,
    activeDay: TimelineNarrativeDayUiModel,
    onEventLeave: (TimelineNarrativeEventUiModel) -> Unit,
    lastStackIndex: Int,
    boundsHolder: TimelineCardBoundsHolder,
    stackGroupKey: String,
    controller: TimelineTransitionController?,
    onEventFocus: (TimelineNarrativeEventUiModel) -> Unit,
    dayIndex: Int,
    eventIndexState: MutableIntState,
    module: TimelineNarrativeModuleUiModel,
    onDaySelected: (TimelineNarrativeDayUiModel) -> Unit,
    interactiveBoundarySwitchState: MutableState<TimelineInteractiveBoundarySwitch?>,
    selectedMoreEndpointState: MutableState<TimelineSelectedMoreEndpoint?>,
    moreEndpointCarryState: MutableState<TimelineMoreEndpointCarry?>,
    moreEndpointEntryRequestState: MutableState<TimelineMoreEndpointEntryRequest?>,
    daySwitchSnapshotState: MutableState<TimelineDaySwitchSnapshot?>,
    dayIndexState: MutableIntState,
    boundaryOffsetPx: Float,
    boundaryExtentPx: Float,
    density: Density,
    moduleBoundsState: MutableState<Rect>,
    dragOffsetState: MutableFloatState,
    onOpenDetail: (TimelineDetailArgs) -> Unit,
    dayResps: List<TimelineDayResp>,
    endpointRequestSequenceState: MutableIntState,
    pendingStack2To3HomeFocusState: MutableState<TimelinePendingStack2To3HomeFocus?>,
    delta: Int,
    progress: Float = 0f
): Boolean {
    // Backward moves either step down within the stack or, from index 0, hand the move to
    // moveTimelineDay with -1; both paths return false.
    if (delta < 0) {
        if (eventIndex > 0) {
            // The card being left is reported before the index changes.
            activeDay.events.getOrNull(eventIndex)?.let { onEventLeave(it) }
            eventIndexState.intValue = eventIndex - 1
        } else {
            moveTimelineDay(
                dayIndex, module, controller, activeDay, eventIndex, onDaySelected,
                interactiveBoundarySwitchState, selectedMoreEndpointState, moreEndpointCarryState,
                moreEndpointEntryRequestState, daySwitchSnapshotState, dayIndexState, eventIndexState,
                boundaryOffsetPx, boundsHolder, stackGroupKey, boundaryExtentPx, density, moduleBoundsState,
                dragOffsetState, onOpenDetail, dayResps, endpointRequestSequenceState, -1
            )
        }
        return false
    }
    if (eventIndex < lastStackIndex) {
        val nextIndex = eventIndex + 1
        val nextEvent = activeDay.events.getOrNull(nextIndex)
        // The next card's anchor is read from the bounds holder here; it feeds sourceFromAnchor if
        // the detail transition starts.
        val nextAnchor = boundsHolder.anchorOf(stackGroupKey, nextEvent?.uiKey)
        activeDay.events.getOrNull(eventIndex)?.let { onEventLeave(it) }
        // Moving onto index 2 with a controller and an existing event does not change
        // eventIndexState and starts the stack 2 -> 3 detail transition instead. Without a
        // controller, the code falls through to a plain increment.
        if (controller != null && nextIndex == 2 && nextEvent != null) {
            onEventFocus(nextEvent)
            val spec = sourceFromAnchor(module, dayIndex, nextIndex, nextAnchor)
            if (spec != null) {
                // Both values are clamped from the same progress, and the handoff stops at 0.95;
                // for example, progress 1.2 gives a stack progress of 1.0 and a handoff progress
                // of 0.95.
                val stackProgress = progress.coerceIn(0f, 1f)
                val handoffProgress = progress.coerceIn(0f, 0.95f)
                val outgoingCards = dissolveCardsForStack2To3(
                    activeDay, eventIndex, density, moduleBoundsState, boundsHolder, stackGroupKey, nextIndex,
                    stackProgress
                )
                // The deck slot is computed at negative stack progress and looked up by the next
                // card's key; a null map or a missing key leaves the handoff's slot fields null.
                val deckSlot = deckSlotSnapshots(activeDay, density, moduleBoundsState, eventIndex, -stackProgress)
                    ?.get(nextEvent.uiKey)
                val backdropRect = dissolveBackdropRect(moduleBoundsState, outgoingCards)
                val entryKind = EntryKind.Stack2To3
                val outgoing = HomeOutgoingSpec.CardStackDissolve(backdropRect, outgoingCards)
                val handoff = InteractionHandoffSnapshot(
                    HandoffKind.CardStack,
                    handoffProgress,
                    0f,
                    Direction.Next,
                    deckSlot?.rectInWindow,
                    deckSlot?.depth,
                    deckSlot?.layoutSizePx,
                    null,
                    null
                )
                val focusToken = startUnifiedDetail(
                    dayIndex, activeDay, eventIndex, controller, onOpenDetail, module, dayResps, boundsHolder,
                    stackGroupKey, entryKind, dayIndex, nextIndex, spec, outgoing, handoff,
                    homeFocusDayIndex = dayIndex,
                    homeFocusEventUiKey = nextEvent.uiKey
                )
                // Pending home focus is recorded only when startUnifiedDetail returns a token.
                if (focusToken != null) {
                    pendingStack2To3HomeFocusState.value =
                        TimelinePendingStack2To3HomeFocus(focusToken, dayIndex, nextEvent.uiKey)
                }
            }
            // The result is true whenever a source spec was found, even if no focus token came
            // back. With no spec nothing starts, the index stays unchanged and the result is
            // false.
            return spec != null
        }
        eventIndexState.intValue = nextIndex
    } else if (activeDay.events.size > 3) {
        // At the last stack position of a day with more than three events, the current card is
        // both left and focused. Detail then opens as CurrentDate from the selected anchor with an
        // in-place dissolve, and the result is still false.
        activeDay.events.getOrNull(eventIndex)?.let {
            onEventLeave(it)
            onEventFocus(it)
        }
        val spec = sourceFromAnchor(module, dayIndex, eventIndex, boundsHolder.selectedFor(stackGroupKey))
        if (spec != null) {
            startUnifiedDetail(
                dayIndex, activeDay, eventIndex, controller, onOpenDetail, module, dayResps, boundsHolder,
                stackGroupKey, EntryKind.CurrentDate, dayIndex, eventIndex, spec,
                cardStackDissolveInPlace(activeDay, eventIndex, boundsHolder, stackGroupKey, moduleBoundsState, spec)
            )
        }
    } else {
        // At the last stack position of a day with at most three events, forward moves go to the
        // next day.
        moveTimelineDay(
            dayIndex, module, controller, activeDay, eventIndex, onDaySelected,
            interactiveBoundarySwitchState, selectedMoreEndpointState, moreEndpointCarryState,
            moreEndpointEntryRequestState, daySwitchSnapshotState, dayIndexState, eventIndexState,
            boundaryOffsetPx, boundsHolder, stackGroupKey, boundaryExtentPx, density, moduleBoundsState,
            dragOffsetState, onOpenDetail, dayResps, endpointRequestSequenceState, 1
        )
    }
    return false
}


// Days within one step of the initial day are selected directly; anything further opens the more endpoint.
internal fun moveTimelineDay(
    dayIndex: Int,
    module: TimelineNarrativeModuleUiModel,
    controller: TimelineTransitionController?,
    activeDay: TimelineNarrativeDayUiModel,
    eventIndex: Int,
    onDaySelected: (TimelineNarrativeDayUiModel) -> Unit,
    interactiveBoundarySwitchState: MutableState<TimelineInteractiveBoundarySwitch?>,
    selectedMoreEndpointState: MutableState<TimelineSelectedMoreEndpoint?>,
    moreEndpointCarryState: MutableState<TimelineMoreEndpointCarry?>,
    moreEndpointEntryRequestState: MutableState<TimelineMoreEndpointEntryRequest?>,
    daySwitchSnapshotState: MutableState<TimelineDaySwitchSnapshot?>,
    dayIndexState: MutableIntState,
    eventIndexState: MutableIntState,
    boundaryOffsetPx: Float,
    boundsHolder: TimelineCardBoundsHolder,
    stackGroupKey: String,
    boundaryExtentPx: Float,
    density: Density,
    moduleBoundsState: MutableState<Rect>,
    dragOffsetState: MutableFloatState,
    onOpenDetail: (TimelineDetailArgs) -> Unit,
    dayResps: List<TimelineDayResp>,
    endpointRequestSequenceState: MutableIntState,
    delta: Int
) {
    val targetIndex = dayIndex + delta
    val initialDayIndex = module.initialDayIndex
    val targetDay = module.days.getOrNull(targetIndex)
    // For example, with initialDayIndex 5, moving from day 5 by +1 selects day 6, while moving
    // from day 6 by +1 targets day 7, which is two steps away and goes to the more endpoint.
    if (targetDay != null && abs(targetIndex - initialDayIndex) <= 1) {
        selectTimelineDay(
            module, dayIndex, onDaySelected, activeDay, eventIndex, interactiveBoundarySwitchState,
            selectedMoreEndpointState, moreEndpointCarryState, moreEndpointEntryRequestState,
            daySwitchSnapshotState, dayIndexState, eventIndexState, targetIndex
        )
        return
    }
    // A negative delta means the endpoint is entered from the start side.
    val fromStart = delta < 0
    // The controller-driven endpoint detail is tried first with zero progress; a null controller
    // or a false result falls through to the plain entry request.
    if (controller != null && startUnifiedBoundaryEndpointDetail(
            boundaryOffsetPx, boundsHolder, stackGroupKey, boundaryExtentPx, density, activeDay, eventIndex,
            moduleBoundsState, dragOffsetState, module, dayIndex, controller, onOpenDetail, dayResps, 0f,
            moreEndpointTarget(module, eventIndex, fromStart, if (targetDay != null) targetIndex else null),
            activeDay, eventIndex
        )
    ) {
        return
    }
    // The fallback publishes a new sequenced entry request into moreEndpointEntryRequestState.
    requestMoreEndpointEntry(
        day = activeDay,
        eventIndex = eventIndex,
        endpointRequestSequence = endpointRequestSequenceState.intValue,
        onEndpointRequestSequenceChange = { endpointRequestSequenceState.intValue = it },
        onRequest = { moreEndpointEntryRequestState.value = it },
        fromStart = fromStart
    )
}


internal fun offscreenSource(
    module: TimelineNarrativeModuleUiModel,
    dayIndex: Int,
    eventIndex: Int,
    edge: Edge
): SourceSpec? {
    // This returns null when no card snapshot can be built for that day and event.
    val snapshot = cardSnapshot(module, dayIndex, eventIndex) ?: return null
    return SourceSpec.OffscreenCard(edge, OffscreenInitialY.DetailSlot, snapshot)
}


internal fun requestMoreEndpointEntry(
    day: TimelineNarrativeDayUiModel,
    eventIndex: Int,
    endpointRequestSequence: Int,
    onEndpointRequestSequenceChange: (Int) -> Unit,
    onRequest: (TimelineMoreEndpointEntryRequest?) -> Unit,
    fromStart: Boolean
) {
    // The sequence is bumped before the request is built. The event is null when eventIndex is out
    // of range.
    val nextSequence = endpointRequestSequence + 1
    onEndpointRequestSequenceChange(nextSequence)
    onRequest(
        TimelineMoreEndpointEntryRequest(
            fromStart = fromStart,
            event = day.events.getOrNull(eventIndex),
            sequence = nextSequence
        )
    )
}


internal fun outgoingCardsForCurrentDeck(
    module: TimelineNarrativeDayUiModel,
    displayIndex: Int,
    boundsHolder: TimelineCardBoundsHolder,
    stackGroupKey: String,
    excludeEventUiKey: String? = null
): List<OutgoingCardSnapshot> {
    val activeEventUiKey = module.events.getOrNull(displayIndex)?.uiKey
    // Only the first three events are considered. The result is ordered farthest from displayIndex
    // first; sorting is stable, so with displayIndex 1 the order is 0, 2, then 1.
    return module.events
        .take(3)
        .mapIndexedNotNull { eventIndex, event ->
            if (event.uiKey == excludeEventUiKey) return@mapIndexedNotNull null
            // The selected anchor is used as a fallback only for the active card; other cards
            // without their own anchor are skipped.
            val anchor = boundsHolder.anchorOf(stackGroupKey, event.uiKey)
                ?: boundsHolder.selectedFor(stackGroupKey).takeIf { event.uiKey == activeEventUiKey }
            val bounds = anchor?.bounds ?: return@mapIndexedNotNull null
            // Cards with no bounds, or whose layout size cannot be derived from the visual rect,
            // are dropped.
            val visualSize = layoutSizePxFromVisualRect(bounds, anchor.layoutScale)
                ?: return@mapIndexedNotNull null
            // Depth comes from the signed offset to the displayed card, with the visual scale
            // taken from the anchor's layout scale.
            eventIndex to OutgoingCardSnapshot(
                card = CardSnapshot(event.cardUiModel),
                boundsInWindow = bounds,
                layoutSizePx = visualSize,
                depth = cloneDepthSnapshot(eventIndex - displayIndex).copy(
                    visualScale = anchor.layoutScale
                )
            )
        }
        .sortedByDescending { (eventIndex, _) -> abs(eventIndex - displayIndex) }
        .map { it.second }
}


internal fun releaseDetailEntryState(
    detailEntryActiveState: MutableState<Boolean>,
    detailEntryKeyState: MutableState<String?>,
    handlingDetailEntryBackState: MutableState<Boolean>,
    interactiveBoundarySwitchState: MutableState<TimelineInteractiveBoundarySwitch?>,
    pendingMoreEntryState: MutableState<TimelinePendingMoreEntry?>,
    dayIndexState: MutableIntState,
    eventIndexState: MutableIntState,
    moreEndpointCarryState: MutableState<TimelineMoreEndpointCarry?>,
    selectedMoreEndpointState: MutableState<TimelineSelectedMoreEndpoint?>,
    endpointRequestSequenceState: MutableIntState,
    moreDateSlideOutState: MutableState<TimelineMoreDateSlideOut?>,
    daySwitchSnapshotState: MutableState<TimelineDaySwitchSnapshot?>
) {
    // The detail-entry flags and any interactive boundary switch are cleared first.
    detailEntryActiveState.value = false
    detailEntryKeyState.value = null
    handlingDetailEntryBackState.value = false
    interactiveBoundarySwitchState.value = null
    // A pending more entry restores the day and event indices before settling, so the settle step
    // sees the restored values.
    pendingMoreEntryState.value?.let {
        dayIndexState.intValue = it.restoreDayIndex
        eventIndexState.intValue = it.restoreEventIndex
    }
    // Settling runs before the pending entry, slide-out and day-switch snapshot are cleared.
    settleMoreEndpointCarryAndReanchor(
        moreEndpointCarryState,
        dayIndexState,
        eventIndexState,
        selectedMoreEndpointState,
        endpointRequestSequenceState
    )
    moreDateSlideOutState.value = null
    pendingMoreEntryState.value = null
    daySwitchSnapshotState.value = null
}

/**
 * Starts or continues a dragging boundary switch in [direction].
 * Returns false when there is no boundary target to switch to.
 */
internal fun updateInteractiveBoundaryDrag(
    sourceDay: TimelineNarrativeDayUiModel,
    sourceEventIndex: Int,
    selectedDayIndex: Int,
    moduleUiModel: TimelineNarrativeModuleUiModel,
    dayCount: Int,
    state: MutableState<TimelineInteractiveBoundarySwitch?>,
    sequence: MutableIntState,
    direction: Int,
    dragProgress: Float
): Boolean {
    // With no target, this returns false and leaves the state untouched.
    val target = resolveInteractiveBoundaryTarget(
        moduleUiModel,
        selectedDayIndex,
        sourceEventIndex,
        dayCount,
        sourceDay,
        direction,
    ) ?: return false
    val existing = state.value
    // A frame continues the existing switch only when direction, target (by equality) and the
    // Dragging phase all match.
    val sameSwitch = existing?.let {
        it.direction == direction &&
            it.target == target &&
            it.phase == TimelineInteractiveBoundarySwitchPhase.Dragging
    } == true
    // A continued switch keeps its sequence, source day and source index, and only its progress
    // moves. A new switch takes a fresh sequence and the current source. Progress is clamped to 0
    // to 1.
    val sequenceValue = if (sameSwitch) {
        existing!!.sequence
    } else {
        nextInteractiveBoundarySequence({ sequence.intValue = it }, sequence.intValue)
    }
    state.value = TimelineInteractiveBoundarySwitch(
        direction = direction,
        target = target,
        sourceDay = if (sameSwitch) existing!!.sourceDay else sourceDay,
        sourceEventIndex = if (sameSwitch) existing!!.sourceEventIndex else sourceEventIndex,
        dragProgress = dragProgress.coerceIn(0f, 1f),
        phase = TimelineInteractiveBoundarySwitchPhase.Dragging,
        sequence = sequenceValue,
    )
    return true
}
