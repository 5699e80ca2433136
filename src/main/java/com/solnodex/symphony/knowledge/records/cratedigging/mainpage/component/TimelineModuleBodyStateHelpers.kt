/*
 * Turns taps on the timeline's "more" endpoints, and settled day switches, into the unified detail
 * transition, and wraps the Compose state holders that this flow reads and writes in small
 * accessors. handleMoreEndpointTap either enters a folded day detail for a concrete target day or
 * builds an offscreen source at the trailing or leading end and starts the detail with the current
 * day group sliding out. onDaySwitchSettled finishes a deferred "more" entry only when the
 * day-switch snapshot and the pending entry carry the same sequence number as the settle. The
 * dialog and image-capture helpers guard their writes by event uiKey or by request sequence, so a
 * late callback leaves newer state alone. All shared values live in MutableState, MutableIntState
 * or MutableFloatState, so each write is seen by any snapshot reader of that holder.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.Density
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineAxisItem
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineDetailAnchorEdge
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeDayUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeModuleUiModel
import com.solnodex.symphony.knowledge.records.timeline.transition.Direction
import com.solnodex.symphony.knowledge.records.timeline.transition.Edge
import com.solnodex.symphony.knowledge.records.timeline.transition.EntryKind
import com.solnodex.symphony.knowledge.records.timeline.transition.PostSettlePolicy
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionController

/**
 * Has three branches: a concrete target day, a trailing endpoint with no target, or a leading
 * endpoint with no target. Each branch first reports the opened detail through
 * trackMoreEndpointDetailFromCurrentSource and only then starts the visual transition.
 */
private fun handleMoreEndpointTap(
    model: TimelineNarrativeModuleUiModel,
    trackDetailOpened: (TimelineNarrativeEventUiModel) -> Unit,
    trackFoldedDetailOpened: (TimelineNarrativeEventUiModel) -> Unit,
    trackDayDetailOpened: (TimelineNarrativeDayUiModel) -> Unit,
    highlightedDetailEvent: MutableState<TimelineNarrativeEventUiModel?>,
    currentDay: TimelineNarrativeDayUiModel?,
    dayIndex: Int,
    dayTranslationX: Float,
    cardBoundsHolder: TimelineCardBoundsHolder,
    writeThoughtText: String,
    pixelsPerDp: Density,
    dayCardWidth: Float,
    dayCardHeight: MutableState<Float?>,
    cardDeckOffset: MutableFloatState,
    interactiveDirection: Int,
    transitionController: TimelineTransitionController,
    onFirstPageReached: (TimelineNarrativeDayUiModel) -> Unit,
    moreItems: List<TimelineAxisItem>,
    endpoint: TimelineAxisItem.MoreEndpoint
) {
    // A null target means the endpoint points past the loaded days and not at a known day index.
    val targetDayIndex = endpoint.targetDayIndex
    if (targetDayIndex != null) {
        // getOrNull keeps an out-of-range target from throwing; the tracking call then gets a null
        // day.
        trackMoreEndpointDetailFromCurrentSource(
            trackDetailOpened,
            trackFoldedDetailOpened,
            trackDayDetailOpened,
            highlightedDetailEvent,
            model.days.getOrNull(targetDayIndex)
        )
        // The last argument is the step sign. A leading endpoint passes -1 and a trailing one
        // passes 1.
        enterFoldedDayDetail(
            model,
            currentDay,
            dayIndex,
            dayTranslationX,
            cardBoundsHolder,
            writeThoughtText,
            pixelsPerDp,
            dayCardWidth,
            dayCardHeight,
            cardDeckOffset,
            interactiveDirection,
            transitionController,
            onFirstPageReached,
            moreItems,
            targetDayIndex,
            if (endpoint.leading) -1 else 1
        )
    } else if (!endpoint.leading) {
        // No concrete target day: open the detail from the trailing end of the timeline.
        val trailingDayIndex = model.days.lastIndex
        // If days is empty, lastIndex is -1, so getOrNull passes null instead of throwing.
        trackMoreEndpointDetailFromCurrentSource(
            trackDetailOpened,
            trackFoldedDetailOpened,
            trackDayDetailOpened,
            highlightedDetailEvent,
            model.days.getOrNull(trailingDayIndex)
        )
        // Picks the last event of the last day. A day with 5 events gives 4. An empty event list
        // has lastIndex -1, which coerceAtLeast lifts to 0, and no days at all gives 0 through the
        // elvis.
        val trailingEventIndex = model.days.lastOrNull()?.events?.lastIndex?.coerceAtLeast(0) ?: 0
        // offscreenSource can return null. In that case no transition starts, although the
        // tracking call above has already run.
        val source = offscreenSource(
            model,
            trailingDayIndex,
            trailingEventIndex,
            Edge.Trailing
        )
        // The whole start call depends on a non-null source, so a missing anchor leaves the
        // current view in place.
        if (source != null) {
            // The trailing end pairs a Direction.Next slide-out with ScrollToBottom and the Latest
            // anchor edge, so the detail settles at the newest content.
            startUnifiedDetail(
                interactiveDirection,
                currentDay,
                dayIndex,
                transitionController,
                onFirstPageReached,
                model,
                moreItems,
                cardBoundsHolder,
                writeThoughtText,
                EntryKind.MoreDate,
                trailingDayIndex,
                trailingEventIndex,
                source,
                dayGroupSlideOutgoing(
                    currentDay,
                    dayIndex,
                    dayTranslationX,
                    cardBoundsHolder,
                    writeThoughtText,
                    pixelsPerDp,
                    dayCardWidth,
                    dayCardHeight,
                    cardDeckOffset,
                    Direction.Next
                ),
                postSettlePolicy = PostSettlePolicy.ScrollToBottom,
                anchorEdge = TimelineDetailAnchorEdge.Latest
            )
        }
    } else {
        // No concrete target day: open the detail from the leading end of the timeline.
        trackMoreEndpointDetailFromCurrentSource(
            trackDetailOpened,
            trackFoldedDetailOpened,
            trackDayDetailOpened,
            highlightedDetailEvent,
            model.days.firstOrNull()
        )
        // The leading end always anchors at day 0, event 0, on the leading edge, whatever day is
        // on screen.
        val source = offscreenSource(model, 0, 0, Edge.Leading)
        if (source != null) {
            // This mirrors the trailing branch with Direction.Previous, ScrollToTop and the
            // Earliest anchor edge.
            startUnifiedDetail(
                interactiveDirection,
                currentDay,
                dayIndex,
                transitionController,
                onFirstPageReached,
                model,
                moreItems,
                cardBoundsHolder,
                writeThoughtText,
                EntryKind.MoreDate,
                0,
                0,
                source,
                dayGroupSlideOutgoing(
                    currentDay,
                    dayIndex,
                    dayTranslationX,
                    cardBoundsHolder,
                    writeThoughtText,
                    pixelsPerDp,
                    dayCardWidth,
                    dayCardHeight,
                    cardDeckOffset,
                    Direction.Previous
                ),
                postSettlePolicy = PostSettlePolicy.ScrollToTop,
                anchorEdge = TimelineDetailAnchorEdge.Earliest
            )
        }
    }
}

/**
 * Records which endpoint side is selected and sets the day index that the selection carries. After
 * this call moreEndpointCarry is never null.
 */
internal fun markMoreEndpointSelected(
    currentDayIndex: Int,
    boundarySwitch: MutableState<TimelineInteractiveBoundarySwitch?>,
    selectedMoreEndpoint: MutableState<TimelineSelectedMoreEndpoint?>,
    model: TimelineNarrativeModuleUiModel,
    moreEndpointCarry: MutableState<TimelineMoreEndpointCarry?>,
    endpoint: TimelineAxisItem.MoreEndpoint
) {
    // Any boundary switch in progress is dropped whenever an endpoint becomes selected.
    boundarySwitch.value = null
    selectedMoreEndpoint.value = TimelineSelectedMoreEndpoint(endpoint.leading)
    // The result is nullable. Null means no real day sits next to that endpoint.
    val adjacentDayIndex = adjacentRealDayForMoreEndpoint(model, endpoint.leading)

    // The carry falls back to the day that is current when no adjacent real day exists. Example:
    // with no adjacent day and currentDayIndex 4, the carry holds 4.
    if (adjacentDayIndex != null) {
        moreEndpointCarry.value = TimelineMoreEndpointCarry(adjacentDayIndex)
    } else {
        moreEndpointCarry.value = TimelineMoreEndpointCarry(currentDayIndex)
    }
}

/**
 * Writes through the writeRect accessor below, so it sets the holder's value to the given rect.
 */
private fun updateRect(state: MutableState<Rect?>, rect: Rect) {
    state.writeRect(rect)
}

private fun updateDimension(state: MutableFloatState, value: Float) {
    state.floatValue = value
}

/**
 * Runs when a day switch finishes animating and may open a "more" detail that was waiting on that
 * switch. The sequence argument identifies which switch settled.
 */
private fun onDaySwitchSettled(
    model: TimelineNarrativeModuleUiModel,
    pendingMoreEntry: MutableState<TimelinePendingMoreEntry?>,
    daySwitch: MutableState<TimelineDaySwitchSnapshot?>,
    fallbackDay: TimelineNarrativeDayUiModel?,
    dayIndex: Int,
    dayTranslationX: Float,
    cardBoundsHolder: TimelineCardBoundsHolder,
    writeThoughtText: String,
    pixelsPerDp: Density,
    dayCardWidth: Float,
    dayCardHeight: MutableState<Float?>,
    cardDeckOffset: MutableFloatState,
    interactiveDirection: Int,
    transitionController: TimelineTransitionController,
    onFirstPageReached: (TimelineNarrativeDayUiModel) -> Unit,
    moreItems: List<TimelineAxisItem>,
    sequence: Int
) {
    // The pending entry is read up front. It is not cleared anywhere in this function.
    val pending = pendingMoreEntry.readPendingMore()
    val snapshot = daySwitch.readDaySwitch()
    // A settle from an older switch returns without touching state, so a newer switch keeps its
    // snapshot. Example: snapshot sequence 3 and a settle with 2 returns here, and the snapshot
    // stays.
    if (snapshot == null || snapshot.sequence != sequence) return
    // Once the sequences match, the snapshot is cleared even if no pending entry follows.
    daySwitch.writeDaySwitch(null)
    // Only a pending "more" entry started by this same day switch opens the detail.
    if (pending == null || pending.sequence != sequence) return

    // Opens at event 0 of the target day. The edge comes from the switch direction through
    // edgeForStep, and a null source ends the call with the snapshot already cleared.
    val source = offscreenSource(
        model,
        pending.targetDayIndex,
        0,
        edgeForStep(snapshot.direction)
    ) ?: return

    // The uiKey to reselect is looked up by day and event index. Either index out of range yields
    // null instead of an exception.
    val restoreSelectedUiKey = model.days
        .getOrNull(pending.restoreDayIndex)
        ?.events
        ?.getOrNull(pending.restoreEventIndex)
        ?.uiKey

    // Unlike the tap paths, this call passes restore arguments and leaves postSettlePolicy and
    // anchorEdge at startUnifiedDetail's defaults.
    startUnifiedDetail(
        interactiveDirection,
        fallbackDay,
        dayIndex,
        transitionController,
        onFirstPageReached,
        model,
        moreItems,
        cardBoundsHolder,
        writeThoughtText,
        EntryKind.MoreDate,
        pending.targetDayIndex,
        0,
        source,
        dayGroupSlideOutgoing(
            fallbackDay,
            dayIndex,
            dayTranslationX,
            cardBoundsHolder,
            writeThoughtText,
            pixelsPerDp,
            dayCardWidth,
            dayCardHeight,
            cardDeckOffset,
            directionForStep(snapshot.direction)
        ),
        restoreWindowStart = pending.restoreDayIndex,
        restoreSelectedUiKey = restoreSelectedUiKey
    )
}

/**
 * Forwards every argument to moveTimelineCard with step -1 and no velocity, and drops its result.
 */
private fun moveCardBackward(
    dayIndex: Int,
    fallbackDay: TimelineNarrativeDayUiModel?,
    onDaySelected: (TimelineNarrativeDayUiModel) -> Unit,
    interactiveDirection: Int,
    cardBoundsHolder: TimelineCardBoundsHolder,
    writeThoughtText: String,
    transitionController: TimelineTransitionController,
    onFirstPageReached: (TimelineNarrativeDayUiModel) -> Unit,
    cardCount: Int,
    cardIndex: MutableIntState,
    model: TimelineNarrativeModuleUiModel,
    registerTouchTarget: (TimelineNarrativeEventUiModel) -> Unit,
    touchTarget: MutableState<Any?>,
    cardOverlayOffset: MutableState<Any?>,
    cardOverlaySize: MutableState<Any?>,
    backdropCoveredEventKey: MutableState<Any?>,
    slotDrag: MutableState<Any?>,
    dragOffset: MutableIntState,
    dayTranslationX: Float,
    dayCardWidth: Float,
    pixelsPerDp: Density,
    dayCardHeight: MutableState<Float?>,
    cardDeckOffset: MutableFloatState,
    onEvent: (TimelineNarrativeEventUiModel) -> Unit,
    moreItems: List<TimelineAxisItem>,
    dayIndexVelocityPx: MutableIntState,
    eventState: MutableState<Any?>
) {
    moveTimelineCard(
        dayIndex,
        fallbackDay,
        onDaySelected,
        interactiveDirection,
        cardBoundsHolder,
        writeThoughtText,
        transitionController,
        onFirstPageReached,
        cardCount,
        cardIndex,
        model,
        registerTouchTarget,
        touchTarget,
        cardOverlayOffset,
        cardOverlaySize,
        backdropCoveredEventKey,
        slotDrag,
        dragOffset,
        dayTranslationX,
        dayCardWidth,
        pixelsPerDp,
        dayCardHeight,
        cardDeckOffset,
        onEvent,
        moreItems,
        dayIndexVelocityPx,
        eventState,
        -1
    )
}

/**
 * Forwards every argument to moveTimelineCard with step 1 and the fling velocity, and returns
 * moveTimelineCard's Boolean to the caller.
 */
private fun dragCardForward(
    dayIndex: Int,
    fallbackDay: TimelineNarrativeDayUiModel?,
    onDaySelected: (TimelineNarrativeDayUiModel) -> Unit,
    interactiveDirection: Int,
    cardBoundsHolder: TimelineCardBoundsHolder,
    writeThoughtText: String,
    transitionController: TimelineTransitionController,
    onFirstPageReached: (TimelineNarrativeDayUiModel) -> Unit,
    cardCount: Int,
    cardIndex: MutableIntState,
    model: TimelineNarrativeModuleUiModel,
    registerTouchTarget: (TimelineNarrativeEventUiModel) -> Unit,
    touchTarget: MutableState<Any?>,
    cardOverlayOffset: MutableState<Any?>,
    cardOverlaySize: MutableState<Any?>,
    backdropCoveredEventKey: MutableState<Any?>,
    slotDrag: MutableState<Any?>,
    dragOffset: MutableIntState,
    dayTranslationX: Float,
    dayCardWidth: Float,
    pixelsPerDp: Density,
    dayCardHeight: MutableState<Float?>,
    cardDeckOffset: MutableFloatState,
    onEvent: (TimelineNarrativeEventUiModel) -> Unit,
    moreItems: List<TimelineAxisItem>,
    dayIndexVelocityPx: MutableIntState,
    eventState: MutableState<Any?>,
    velocity: Float
): Boolean {
    return moveTimelineCard(
        dayIndex,
        fallbackDay,
        onDaySelected,
        interactiveDirection,
        cardBoundsHolder,
        writeThoughtText,
        transitionController,
        onFirstPageReached,
        cardCount,
        cardIndex,
        model,
        registerTouchTarget,
        touchTarget,
        cardOverlayOffset,
        cardOverlaySize,
        backdropCoveredEventKey,
        slotDrag,
        dragOffset,
        dayTranslationX,
        dayCardWidth,
        pixelsPerDp,
        dayCardHeight,
        cardDeckOffset,
        onEvent,
        moreItems,
        dayIndexVelocityPx,
        eventState,
        1,
        velocity
    )
}

/**
 * Sets the dialog state to null, which removes any active large dialog.
 */
private fun clearLargeDialog(dialogState: MutableState<TimelineLargeDialogState?>) {
    dialogState.value = null
}

/**
 * Sets sourceCardCovered to true on the dialog, but only while the dialog in state still belongs
 * to this event.
 */
private fun markDialogCovered(
    activeDialog: TimelineLargeDialogState,
    event: TimelineNarrativeEventUiModel,
    dialogState: MutableState<TimelineLargeDialogState?>,
) {
    // An already covered dialog is left alone, which avoids a write that would change nothing.
    if (activeDialog.sourceCardCovered) return

    val currentDialog = dialogState.value
    // A dialog for a different event, or a null state, blocks the write. The new value is copied
    // from activeDialog, not from the state's current value.
    if (currentDialog?.event?.uiKey == event.uiKey) {
        dialogState.value = activeDialog.copy(sourceCardCovered = true)
    }
}

/**
 * The counterpart of markDialogCovered. It sets sourceCardCovered back to false under the same
 * uiKey check.
 */
private fun markDialogUncovered(
    activeDialog: TimelineLargeDialogState,
    event: TimelineNarrativeEventUiModel,
    dialogState: MutableState<TimelineLargeDialogState?>,
) {
    // Returns early when the dialog is already uncovered, so a repeated call does not write.
    if (!activeDialog.sourceCardCovered) return

    val currentDialog = dialogState.value
    if (currentDialog?.event?.uiKey == event.uiKey) {
        dialogState.value = activeDialog.copy(sourceCardCovered = false)
    }
}

/**
 * Sets the dialog state to null.
 */
private fun clearLargeDialogAfterClose(dialogState: MutableState<TimelineLargeDialogState?>) {
    dialogState.value = null
}

/**
 * Passes the same values to requestWriteThought with the event moved to the last position.
 */
private fun requestThoughtFromEvent(
    event: TimelineNarrativeEventUiModel,
    onWriteThought: (TimelineNarrativeEventUiModel, String) -> Unit,
    pendingThoughtEvent: MutableState<TimelineNarrativeEventUiModel?>,
    thoughtRequestSequence: MutableIntState,
) {
    requestWriteThought(
        onWriteThought,
        pendingThoughtEvent,
        thoughtRequestSequence,
        event,
    )
}

/**
 * Hands the event and the chosen related item straight to the callback.
 */
private fun relatedItemSelected(
    onWriteThoughtRequested: (TimelineNarrativeEventUiModel, TimelineNarrativeRelatedItemUiModel) -> Unit,
    event: TimelineNarrativeEventUiModel,
    item: TimelineNarrativeRelatedItemUiModel,
) {
    onWriteThoughtRequested(event, item)
}

/**
 * Completes an image capture by closing the detail transition with the resulting URL, which may be
 * null.
 */
private fun onPublishImageCaptured(
    closeDetailTransition: (TimelineNarrativeEventUiModel, String?) -> Unit,
    captureRequest: MutableState<TimelinePublishImageCaptureRequest?>,
    activeCaptureRequest: TimelinePublishImageCaptureRequest,
    imageUrl: String?,
) {
    // Only the request still held in state may finish. Example: if the active request has sequence
    // 5 and the state holds 6, or holds null, the call returns.
    if (captureRequest.value?.sequence != activeCaptureRequest.sequence) return
    // The request is cleared before closing, so a second callback with the same sequence finds
    // null and stops at the check above.
    captureRequest.value = null
    closeDetailTransition(activeCaptureRequest.event, imageUrl)
}

/**
 * From here through getTerminalFlyDirection, each extension only gets or sets the holder's value.
 */
private fun MutableState<TimelineLargeDialogState?>.readLargeDialog(): TimelineLargeDialogState? = value

private fun MutableState<TimelineLargeDialogState?>.writeLargeDialog(v: TimelineLargeDialogState?) {
    value = v
}

private fun MutableState<TimelinePublishImageCaptureRequest?>.readCaptureRequest():
        TimelinePublishImageCaptureRequest? = value

private fun MutableState<TimelinePublishImageCaptureRequest?>.writeCaptureRequest(
    v: TimelinePublishImageCaptureRequest?
) {
    value = v
}

/**
 * Despite its name, this returns the held Int unchanged.
 */
private fun MutableIntState.toWriteThoughtText(): Int = value

private fun MutableIntState.writeWriteThoughtText(v: Int) {
    value = v
}

private fun MutableState<TimelineDaySwitchSnapshot?>.readDaySwitch(): TimelineDaySwitchSnapshot? = value

private fun MutableState<TimelineDaySwitchSnapshot?>.writeDaySwitch(v: TimelineDaySwitchSnapshot?) {
    value = v
}

internal fun MutableState<TimelineInteractiveBoundarySwitch?>.readBoundarySwitch():
        TimelineInteractiveBoundarySwitch? = value

internal fun MutableState<TimelineInteractiveBoundarySwitch?>.writeBoundarySwitch(
    v: TimelineInteractiveBoundarySwitch?
) {
    value = v
}

private fun MutableIntState.toLargeDialogToolbarButtons(): Int = value

private fun MutableIntState.writeLargeDialogToolbarButtons(v: Int) {
    value = v
}

private fun MutableState<TimelinePendingMoreEntry?>.readPendingMore(): TimelinePendingMoreEntry? = value

private fun MutableState<TimelinePendingMoreEntry?>.writePendingMore(v: TimelinePendingMoreEntry?) {
    value = v
}

private fun MutableState<TimelineSelectedMoreEndpoint?>.readSelectedMoreEndpoint():
        TimelineSelectedMoreEndpoint? = value

private fun MutableState<TimelineSelectedMoreEndpoint?>.writeSelectedMoreEndpoint(
    v: TimelineSelectedMoreEndpoint?
) {
    value = v
}

private fun MutableState<TimelineMoreEndpointCarry?>.readMoreEndpointCarry(): TimelineMoreEndpointCarry? = value

private fun MutableState<TimelineMoreEndpointCarry?>.writeMoreEndpointCarry(v: TimelineMoreEndpointCarry?) {
    value = v
}

private fun MutableState<TimelineMoreEndpointEntryRequest?>.readMoreEndpointEntryRequest():
        TimelineMoreEndpointEntryRequest? = value

private fun MutableState<TimelineMoreEndpointEntryRequest?>.writeMoreEndpointEntryRequest(
    v: TimelineMoreEndpointEntryRequest?
) {
    value = v
}

private fun MutableIntState.readCounter(): Int = value

private fun MutableIntState.writeCounter(v: Int) {
    value = v
}

private fun MutableIntState.readOffset(): Int = value

private fun MutableIntState.writeOffset(v: Int) {
    value = v
}

/**
 * This shares a name with the MutableIntState accessor above. Kotlin picks between them by
 * receiver type, and this one returns a Boolean.
 */
private fun MutableState<Boolean>.toLargeDialogToolbarButtons(): Boolean = value

private fun MutableState<Boolean>.writeLargeDialogToolbarButtons(v: Boolean) {
    value = v
}

private fun MutableIntState.readPosition(): Int = value

private fun MutableIntState.writePosition(v: Int) {
    value = v
}

private fun MutableState<String?>.readKey(): String? = value

private fun MutableState<String?>.writeKey(v: String?) {
    value = v
}

private fun MutableState<TimelinePendingStack2To3HomeFocus?>.toLargeDialogToolbarButtons3():
        TimelinePendingStack2To3HomeFocus? = value

private fun MutableState<TimelinePendingStack2To3HomeFocus?>.writeLargeDialogToolbarButtons3(
    v: TimelinePendingStack2To3HomeFocus?
) {
    value = v
}

private fun MutableState<Rect?>.toRect(): Rect? = value

private fun MutableState<Rect?>.writeRect(v: Rect?) {
    value = v
}

private fun MutableIntState.toFrame(): Int = value

/**
 * Despite its name, this writes the given Int into the holder.
 */
private fun MutableIntState.toContainingRect(v: Int) {
    value = v
}

private fun MutableState<Boolean>.toFrame2(): Boolean = value

private fun MutableState<Boolean>.toContainingRect2(v: Boolean) {
    value = v
}

private fun MutableState<Int?>.toFrame3(): Int? = value

private fun MutableState<Int?>.toContainingRect3(v: Int?) {
    value = v
}

private fun MutableState<TimelineMoreDateSlideOut?>.toFrame4(): TimelineMoreDateSlideOut? = value

private fun MutableState<TimelineMoreDateSlideOut?>.writeFrame4(v: TimelineMoreDateSlideOut?) {
    value = v
}

/**
 * The Int and Float getSlotOccupant and setSlotOccupant pairs overload by receiver type.
 */
private fun MutableIntState.getSlotOccupant(): Int = value

private fun MutableIntState.setSlotOccupant(v: Int) {
    value = v
}

private fun MutableFloatState.getSlotOccupant(): Float = value

private fun MutableFloatState.setSlotOccupant(v: Float) {
    value = v
}

/**
 * Read-only, with no matching writer.
 */
private fun MutableIntState.getTerminalFlyDirection(): Int = value

/**
 * Ignores its event and returns Unit, as do the other noop functions below.
 */
private fun noopEvent2(event: TimelineNarrativeEventUiModel) = Unit

private fun noopEvent3(event: TimelineNarrativeEventUiModel) = Unit

private fun noopEvent4(event: TimelineNarrativeEventUiModel) = Unit

private fun noopDay5(day: TimelineNarrativeDayUiModel) = Unit

private fun noopDay6(day: TimelineNarrativeDayUiModel) = Unit

private fun noop7() = Unit

/**
 * Creates a fresh holder on each call, seeded once from model.initialDayIndex. Later changes to
 * the model do not flow into a holder that already exists.
 */
private fun initialDayIndexState(model: TimelineNarrativeModuleUiModel): MutableIntState =
    mutableIntStateOf(model.initialDayIndex)
