/*
 * Helpers for a card-stack timeline: they measure where cards sit, build the snapshots that
 * animate outgoing cards, start detail transitions, settle boundary drags, route taps on cards and
 * axis dates, and lay out the date axis. Card positions are kept in a TimelineCardBoundsHolder,
 * keyed by dateKey plus each card's uiKey, with a separate selected anchor per dateKey. The update
 * helpers write into it, and the dissolve and detail paths later read from it, so a card with no
 * recorded anchor and no measured slot drops out of the animation. Progress and requests travel
 * through caller-owned MutableState and MutableIntState holders that these functions read and
 * overwrite. Detail openings all end in startUnifiedDetail, given an entry source plus the
 * outgoing snapshots to animate away.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.log.LogLevel
import com.solnodex.symphony.common.data.solnodex.bean.items.card.TimelineDayResp
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineAxisItem
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineCardIdentity
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineDetailArgs
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeDayUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeModuleUiModel
import com.solnodex.symphony.knowledge.records.timeline.transition.CardSnapshot
import com.solnodex.symphony.knowledge.records.timeline.transition.Edge
import com.solnodex.symphony.knowledge.records.timeline.transition.EntryKind
import com.solnodex.symphony.knowledge.records.timeline.transition.OutgoingCardSnapshot
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionController
import com.solnodex.symphony.knowledge.records.timeline.transition.layoutSizePxFromVisualRect
import kotlinx.coroutines.CoroutineScope
import kotlin.math.roundToInt

// Falls back to the union of the outgoing card rects when no backdrop has been measured yet.
internal fun dissolveBackdropRect(
    layoutBackdropRect: MutableState<Rect?>,
    outgoingSnapshots: List<OutgoingCardSnapshot>): Rect {
    // A measured backdrop always wins; otherwise the bounding box of all outgoing card rects is
    // used. For example, (10,20,110,120) and (50,0,150,100) merge to (10,0,150,120). An empty
    // snapshot list makes reduceOrNull return null, which becomes Rect.Zero.
    val measuredRect = layoutBackdropRect.value ?: outgoingSnapshots
        .map { snapshot -> snapshot.rectInWindow }
        .reduceOrNull { acc, rect ->
            Rect(
                left = minOf(acc.left, rect.left),
                top = minOf(acc.top, rect.top),
                right = maxOf(acc.right, rect.right),
                bottom = maxOf(acc.bottom, rect.bottom))
        } ?: Rect.Zero
    val rect = measuredRect
    return rect
}

/**
 * Builds the outgoing snapshots for the front cards of a day while the stack goes from two to
 * three. Each card gets a source position taken from the deck as dragged by transitionProgress,
 * and a target position taken from the deck at rest on selectedIndex. The card at selectedIndex is
 * left out. So is any card with neither a measured slot nor a usable anchor.
 */
internal fun dissolveCardsForStack2To3(
    day: TimelineNarrativeDayUiModel,
    dayIndex: Int,
    density: Density,
    layoutBackdropRect: MutableState<Rect?>,
    anchors: TimelineCardBoundsHolder,
    dateKey: String,
    selectedIndex: Int,
    transitionProgress: Float): List<OutgoingCardSnapshot> {
    // Only the first three events form the old deck; a day with fewer events yields fewer
    // snapshots.
    val oldDeckEvents = day.events.take(3)
    // A selectedIndex outside the first three gives null here, so no card is excluded by position.
    val excludedUiKey = oldDeckEvents.getOrNull(selectedIndex)?.uiKey
    val sourceSemanticUiKey = oldDeckEvents.getOrNull(dayIndex)?.uiKey
    // The source deck is the one centred on dayIndex, shifted by the drag. Progress is clamped
    // before negation, so 0.4 gives dragDays -0.4 and 1.7 gives -1.
    val sourceSlots = deckSlotSnapshots(
        day = day,
        density = density,
        layoutBackdropRect = layoutBackdropRect,
        activeIndex = dayIndex,
        dragDays = -transitionProgress.coerceIn(0f, 1f))
    // The target deck is centred on selectedIndex with no drag, i.e. where cards come to rest.
    val targetSlots = deckSlotSnapshots(
        day = day,
        density = density,
        layoutBackdropRect = layoutBackdropRect,
        activeIndex = selectedIndex,
        dragDays = 0f)
    // mapIndexedNotNull lets each branch that returns null drop just that card, keeping the others
    // in their original order.
    val out = oldDeckEvents.mapIndexedNotNull { oldIndex, event ->
        if (event.uiKey == excludedUiKey) {
            return@mapIndexedNotNull null
        }
        // The selected anchor only stands in for the card that was in front.
        val anchor = anchors.anchorOf(dateKey, event.uiKey)
            ?: anchors.selectedFor(dateKey).takeIf { event.uiKey == sourceSemanticUiKey }
        // Both slot maps may be null; the safe calls then leave the card to the anchor fallback
        // and with no target.
        val measuredSourceSlot = sourceSlots?.get(event.uiKey)
        val targetSlot = targetSlots?.get(event.uiKey)
        // A measured slot is preferred. An anchor is used only when no slot exists. If the layout
        // size cannot be recovered from the anchor's visual rect, the card is dropped rather than
        // drawn at a guessed size.
        val sourceSlot = measuredSourceSlot
            ?: anchor?.let { cardAnchor ->
                val layoutSize = layoutSizePxFromVisualRect(cardAnchor.bounds, cardAnchor.layoutScale)
                    ?: return@mapIndexedNotNull null
                // Depth counts from the front card: with dayIndex 0, the card at oldIndex 2 gets
                // depth 2, and a card before the front gets a negative depth. The anchor's
                // layoutScale replaces the scale in the cloned depth.
                TimelineDeckSlotSnapshot(
                    cardAnchor.bounds,
                    layoutSize,
                    cloneDepthSnapshot(oldIndex - dayIndex).copy(layoutScale = cardAnchor.layoutScale))
            }
            ?: return@mapIndexedNotNull null
        // A missing target slot leaves target rect and depth null in the snapshot.
        OutgoingCardSnapshot(
            CardSnapshot(event.cardUiModel),
            sourceSlot.rectInWindow,
            sourceSlot.layoutSizePx,
            sourceSlot.depth,
            targetSlot?.rectInWindow,
            targetSlot?.depth)
    }
    return out
}

/**
 * Only a negative step maps to Leading; zero and positive steps both map to Trailing.
 */
internal fun edgeForStep(step: Int): Edge {
    return if (step < 0) Edge.Leading else Edge.Trailing
}

/**
 * Opens the detail for a day that is not on screen, sliding the folded day group out in the step's
 * direction. If no offscreen entry source can be built for card 0, it returns without starting
 * anything.
 */
internal fun enterFoldedDayDetail(
    targetDay: TimelineNarrativeModuleUiModel,
    targetDate: TimelineNarrativeDayUiModel,
    targetDateIndex: Int,
    sourceDayDragProgress: Float,
    anchors: TimelineCardBoundsHolder,
    dateKey: String,
    density: Density,
    transitionToThree: Float,
    layoutBackdropRect: MutableState<Rect?>,
    layoutSizePx: MutableFloatState,
    targetIndex: Int,
    transitionController: TimelineTransitionController,
    onDetailRequested: (TimelineDetailArgs) -> Unit,
    modules: List<TimelineDayResp>,
    currentModuleIndex: Int,
    step: Int
) {
    // The edge picks which side the offscreen source enters from, so step 0 behaves like a forward
    // step.
    val edge = edgeForStep(step)
    // Source index 0 means the transition always starts from the day's first card.
    val entrySource = offscreenSource(targetDay, currentModuleIndex, 0, edge) ?: return
    val moreDateDirection = directionForStep(step)
    // targetDate is passed as the current day of the slide-out, so the outgoing group is built
    // from the date being opened.
    startUnifiedDetail(
        targetIndex = targetIndex,
        targetDate = targetDate,
        targetDateIndex = targetDateIndex,
        transitionController = transitionController,
        onDetailRequested = onDetailRequested,
        targetDay = targetDay,
        modules = modules,
        anchors = anchors,
        dateKey = dateKey,
        entryKind = EntryKind.MoreDate,
        sourceModuleIndex = currentModuleIndex,
        sourceIndex = 0,
        entrySource = entrySource,
        entryOutgoing = dayGroupSlideOutgoing(
            currentDay = targetDate,
            currentDateIndex = targetDateIndex,
            dragProgress = sourceDayDragProgress,
            anchors = anchors,
            dateKey = dateKey,
            density = density,
            transitionProgress = transitionToThree,
            layoutBackdropRect = layoutBackdropRect,
            layoutSizePx = layoutSizePx,
            direction = moreDateDirection))
}

/**
 * Rebuilds a card identity from indices alone. Out-of-range date or event indices return null.
 */
internal fun fallbackIdentity(
    day: TimelineNarrativeModuleUiModel,
    dateIndex: Int,
    eventIndex: Int
): TimelineCardIdentity? {
    // getOrNull keeps bad indices from throwing; either miss returns null.
    val date = day.days.getOrNull(dateIndex) ?: return null
    val event = date.events.getOrNull(eventIndex) ?: return null
    // A blank title is stored as null so that only real titles identify a card.
    val title = timelineIdentityTitle(event.cardUiModel)
    // innerReleaseEntityId is always null on this path. The date text prefers the event's own raw
    // date and falls back to the day's when the event's is blank.
    return TimelineCardIdentity(
        releaseEntityId = event.releaseEntityId,
        innerReleaseEntityId = null,
        timelineType = event.timelineType,
        title = title.takeIf { it.isNotBlank() },
        dateText = event.displayDateRaw.ifBlank { date.displayDateRaw },
        sourceEventIndex = eventIndex)
}

/**
 * Settles a released boundary drag. It builds the switch record, stores it, reports the swipe
 * source, then either completes the switch or animates back. Returns false, touching no state,
 * when no target resolves for the direction; otherwise true.
 */
private fun finishInteractiveBoundarySwitch(
    sourceDate: TimelineNarrativeDayUiModel,
    sourceEventIndex: Int,
    onTimelineSwipeSource: (TimelineNarrativeEventUiModel) -> Unit,
    sourceDateIndex: Int,
    sourceModuleDays: TimelineNarrativeModuleUiModel,
    sourceModuleIndex: Int,
    interactiveBoundarySwitch: MutableState<TimelineInteractiveBoundarySwitch?>,
    interactiveBoundarySequence: MutableIntState,
    scope: CoroutineScope,
    transitionController: TimelineTransitionController,
    anchors: TimelineCardBoundsHolder,
    dateKey: String,
    coreExitOutgoing: MutableState<Int?>,
    onDeterministicAiCardEntry: (TimelineNarrativeDayUiModel) -> Unit,
    pendingMoreEndpointEntry: MutableState<TimelineSelectedMoreEndpoint?>,
    moreEntryCarry: MutableState<TimelineMoreEndpointCarry?>,
    moreEntryRequest: MutableState<TimelineMoreEndpointEntryRequest?>,
    moreDaySwitchRequest: MutableState<TimelineDaySwitchSnapshot?>,
    moreDateEntryActive: MutableIntState,
    moreDateExitDirection: MutableIntState,
    outgoingOffsetDp: Float,
    outgoingOffsetPx: Float,
    density: Density,
    layoutBackdropRect: MutableState<Rect?>,
    layoutSizePx: MutableFloatState,
    onDetailRequested: (TimelineDetailArgs) -> Unit,
    modules: List<TimelineDayResp>,
    moreDateSlideOut: MutableState<TimelineMoreDateSlideOut?>,
    tapEliminationActive: MutableIntState,
    moreTapEliminated: MutableIntState,
    switchDirection: Int,
    boundaryProgress: Float,
    commit: Boolean
): Boolean {
    // The source indices and models are handed in as target arguments here, exactly as shown.
    val target = resolveInteractiveBoundaryTarget(
        targetPage = sourceDateIndex,
        targetDate = sourceModuleDays,
        sourceEventIndex = sourceEventIndex,
        sourcePage = sourceModuleIndex,
        sourceDate = sourceDate,
        direction = switchDirection) ?: return false
    // A switch already stored with the same direction and target counts as the same gesture
    // continuing.
    val existing = interactiveBoundarySwitch.value
    // A continuing gesture keeps its sequence number, so listeners keyed on it do not restart.
    val sequence = if (
        existing?.direction == switchDirection &&
        existing.target == target
    ) {
        existing.sequence
    } else {
        // A new gesture takes a fresh number from nextInteractiveBoundarySequence, which gets the
        // current counter and a setter to write the new value back.
        nextInteractiveBoundarySequence({ interactiveBoundarySequence.intValue = it }, interactiveBoundarySequence.intValue)
    }
    // For a continuing gesture the original source day and event index are kept, so the record
    // describes where the drag began, not where the finger is now.
    val boundary = TimelineInteractiveBoundarySwitch(
        direction = switchDirection,
        target = target,
        sourceDay = if (existing?.direction == switchDirection && existing.target == target) {
            existing.sourceDay
        } else {
            sourceDate
        },
        sourceEventIndex = if (existing?.direction == switchDirection && existing.target == target) {
            existing.sourceEventIndex
        } else {
            sourceEventIndex
        },
        progress = boundaryProgress.coerceIn(0f, 1f),
        phase = if (commit) {
            TimelineInteractiveBoundarySwitchPhase.Committing
        } else {
            TimelineInteractiveBoundarySwitchPhase.SettlingBack
        },
        sequence = sequence)
    // The log text is built only when DEBUG logging is enabled, so release carries no string work
    // otherwise.
    val level = LogLevel.DEBUG
    if (DynaLog.shouldLog(level)) {
        val details = buildString {
            append("sequence=")
            append(sequence)
            append(" direction=")
            append(switchDirection)
            append(" progress=")
            // Progress is logged as a whole percent: 0.375 becomes 38.
            val progressPercent = (boundary.progress * 100f).roundToInt()
            append(progressPercent)
            append(" commit=")
            append(commit)
            append(" target=")
            append(target::class.java.simpleName)
        }
        val message = buildString {
            append("uptimeMs=")
            // The timestamp is System.nanoTime converted to milliseconds by integer division.
            append(System.nanoTime() / 1_000_000L)
            append(" session=- area=home action=boundary_release")
            if (details.isNotBlank()) {
                append(' ')
                append(details)
            }
        }
        DynaLog.log(level, "Timeline2To3", message)
    }
    // The record is stored before the analytics and the commit or settle calls, so both see the
    // released phase and progress.
    interactiveBoundarySwitch.value = boundary
    // The analytics source comes from the stored record's source day and event index, which may
    // differ from the arguments for a continuing gesture. A null result means no swipe source is
    // reported.
    val sourceEventModel = timelineBoundarySwipeAnalyticsSource(
        isCommit = commit,
        isRealDayTarget = target is TimelineBoundarySwitchTarget.RealDay,
        days = boundary.sourceDay.events,
        preferredEventIndex = boundary.sourceEventIndex)
    if (sourceEventModel != null) {
        onTimelineSwipeSource(sourceEventModel)
    }
    // Committing hands the record to completeInteractiveBoundarySwitch as the switch to finish.
    // The raw sourceDate and sourceEventIndex still go in unchanged.
    if (commit) {
        completeInteractiveBoundarySwitch(
            scope = scope,
            transitionController = transitionController,
            anchors = anchors,
            dateKey = dateKey,
            coreExitOutgoing = coreExitOutgoing,
            interactiveBoundarySwitch = interactiveBoundarySwitch,
            sourceModuleDays = sourceModuleDays,
            sourceDateIndex = sourceDateIndex,
            onDeterministicAiCardEntry = onDeterministicAiCardEntry,
            sourceDate = sourceDate,
            sourceEventIndex = sourceEventIndex,
            pendingMoreEndpointEntry = pendingMoreEndpointEntry,
            moreEntryCarry = moreEntryCarry,
            moreEntryRequest = moreEntryRequest,
            moreDaySwitchRequest = moreDaySwitchRequest,
            moreDateEntryActive = moreDateEntryActive,
            moreDateExitDirection = moreDateExitDirection,
            outgoingOffsetDp = outgoingOffsetDp,
            outgoingOffsetPx = outgoingOffsetPx,
            density = density,
            layoutBackdropRect = layoutBackdropRect,
            layoutSizePx = layoutSizePx,
            onDetailRequested = onDetailRequested,
            modules = modules,
            moreDateSlideOut = moreDateSlideOut,
            tapEliminationActive = tapEliminationActive,
            moreTapEliminated = moreTapEliminated,
            commitSwitch = boundary)
    } else {
        // Not committing animates the stored switch back, with the SettlingBack phase already set.
        animateInteractiveBoundaryBack(scope, interactiveBoundarySwitch, boundary)
    }
    return true
}

/**
 * No-op detail callback, for places that need a handler but ignore the result.
 */
private fun ignoreDetailArgs(args: TimelineDetailArgs): Unit = Unit

/**
 * No-op event-selected callback.
 */
private fun ignoreEventSelected(event: TimelineNarrativeEventUiModel): Unit = Unit

/**
 * Each call creates a new, unremembered int state starting at 0.
 */
private fun initialIntState(): MutableIntState = mutableIntStateOf(0)

/**
 * Reads the alpha State inside the layer scope, so the value is taken when the layer block runs
 * rather than when the caller was composed.
 */
private fun applyDeckLayerAlpha(deckAlpha: State<Float>, scope: GraphicsLayerScope) {
    scope.alpha = deckAlpha.value
}

// Opens the detail of the currently selected card, dissolving the stack in place.
private fun openSelectedCardDetail(
    interactionLocked: Boolean,
    onBeforeOpen: () -> Unit,
    dateIndex: Int,
    eventIndex: Int,
    anchors: TimelineCardBoundsHolder,
    dateKey: String,
    model: TimelineNarrativeModuleUiModel,
    day: TimelineNarrativeDayUiModel,
    layoutBackdropRect: MutableState<Rect?>,
    transitionController: TimelineTransitionController,
    onDetailRequested: (TimelineDetailArgs) -> Unit,
    modules: List<TimelineDayResp>
) {
    // While interaction is locked nothing happens, and onBeforeOpen is not called.
    if (!interactionLocked) {
        onBeforeOpen()
        // The entry source comes from the selected anchor for this date. If it cannot be built,
        // onBeforeOpen has already run but no detail starts.
        val entrySource = sourceFromAnchor(model, dateIndex, eventIndex, anchors.selectedFor(dateKey))
        if (entrySource != null) {
            // dateIndex goes in as both targetIndex and sourceModuleIndex, and eventIndex as both
            // targetDateIndex and sourceIndex, because opening in place starts and ends on the
            // same card.
            startUnifiedDetail(
                targetIndex = dateIndex,
                targetDate = day,
                targetDateIndex = eventIndex,
                transitionController = transitionController,
                onDetailRequested = onDetailRequested,
                targetDay = model,
                modules = modules,
                anchors = anchors,
                dateKey = dateKey,
                entryKind = EntryKind.CurrentDate,
                sourceModuleIndex = dateIndex,
                sourceIndex = eventIndex,
                entrySource = entrySource,
                entryOutgoing = cardStackDissolveInPlace(
                    day, eventIndex, anchors, dateKey, layoutBackdropRect, entrySource))
        }
    }
}

/**
 * Forwards an in-progress boundary drag unchanged and returns its result.
 */
private fun onInteractiveBoundaryDrag(
    sourceDate: TimelineNarrativeDayUiModel,
    sourceEventIndex: Int,
    sourceDateIndex: Int,
    sourceModuleDays: TimelineNarrativeModuleUiModel,
    sourceModuleIndex: Int,
    interactiveBoundarySwitch: MutableState<TimelineInteractiveBoundarySwitch?>,
    interactiveBoundarySequence: MutableIntState,
    switchDirection: Int,
    boundaryProgress: Float
): Boolean {
    return updateInteractiveBoundaryDrag(
        sourceDate, sourceEventIndex, sourceDateIndex, sourceModuleDays, sourceModuleIndex,
        interactiveBoundarySwitch, interactiveBoundarySequence, switchDirection, boundaryProgress)
}

/**
 * A cancelled drag only clears the stored switch; no settle animation is started here.
 */
private fun onInteractiveBoundaryDragCancel(
    interactiveBoundarySwitch: MutableState<TimelineInteractiveBoundarySwitch?>
) {
    clearInteractiveBoundaryDrag(interactiveBoundarySwitch)
}

/**
 * Release entry point; forwards every argument, in order, to finishInteractiveBoundarySwitch and
 * returns whether a target was found.
 */
private fun onInteractiveBoundaryRelease(
    sourceDate: TimelineNarrativeDayUiModel,
    sourceEventIndex: Int,
    onTimelineSwipeSource: (TimelineNarrativeEventUiModel) -> Unit,
    sourceDateIndex: Int,
    sourceModuleDays: TimelineNarrativeModuleUiModel,
    sourceModuleIndex: Int,
    interactiveBoundarySwitch: MutableState<TimelineInteractiveBoundarySwitch?>,
    interactiveBoundarySequence: MutableIntState,
    scope: CoroutineScope,
    transitionController: TimelineTransitionController,
    anchors: TimelineCardBoundsHolder,
    dateKey: String,
    coreExitOutgoing: MutableState<Int?>,
    onDeterministicAiCardEntry: (TimelineNarrativeDayUiModel) -> Unit,
    pendingMoreEndpointEntry: MutableState<TimelineSelectedMoreEndpoint?>,
    moreEntryCarry: MutableState<TimelineMoreEndpointCarry?>,
    moreEntryRequest: MutableState<TimelineMoreEndpointEntryRequest?>,
    moreDaySwitchRequest: MutableState<TimelineDaySwitchSnapshot?>,
    moreDateEntryActive: MutableIntState,
    moreDateExitDirection: MutableIntState,
    outgoingOffsetDp: Float,
    outgoingOffsetPx: Float,
    density: Density,
    layoutBackdropRect: MutableState<Rect?>,
    layoutSizePx: MutableFloatState,
    onDetailRequested: (TimelineDetailArgs) -> Unit,
    modules: List<TimelineDayResp>,
    moreDateSlideOut: MutableState<TimelineMoreDateSlideOut?>,
    tapEliminationActive: MutableIntState,
    moreTapEliminated: MutableIntState,
    switchDirection: Int,
    boundaryProgress: Float,
    commit: Boolean
): Boolean {
    return finishInteractiveBoundarySwitch(
        sourceDate, sourceEventIndex, onTimelineSwipeSource, sourceDateIndex, sourceModuleDays,
        sourceModuleIndex, interactiveBoundarySwitch, interactiveBoundarySequence, scope,
        transitionController, anchors, dateKey, coreExitOutgoing, onDeterministicAiCardEntry,
        pendingMoreEndpointEntry, moreEntryCarry, moreEntryRequest, moreDaySwitchRequest,
        moreDateEntryActive, moreDateExitDirection, outgoingOffsetDp, outgoingOffsetPx, density,
        layoutBackdropRect, layoutSizePx, onDetailRequested, modules, moreDateSlideOut,
        tapEliminationActive, moreTapEliminated, switchDirection, boundaryProgress, commit)
}

/**
 * Records one card's anchor under its date and uiKey for later dissolve and fallback lookups.
 */
private fun updateCardAnchor(
    anchors: TimelineCardBoundsHolder,
    dateKey: String,
    uiKey: String,
    anchor: TimelineCardTransitionAnchor
) {
    anchors.update(dateKey, uiKey, anchor)
}

/**
 * Records the selected card's anchor for a date, which is what sourceFromAnchor reads when a
 * detail opens.
 */
private fun updateSelectedCardAnchor(
    anchors: TimelineCardBoundsHolder,
    dateKey: String,
    anchor: TimelineCardTransitionAnchor
) {
    anchors.updateSelected(dateKey, anchor)
}

// Large cards open the dialog, cards without a topic ask for a thought, all others request their detail.
private fun onEventClick(
    interactionLocked: Boolean,
    onEventSelected: (TimelineNarrativeEventUiModel) -> Unit,
    onEventDetailRequested: (TimelineNarrativeEventUiModel) -> Unit,
    largeDialogState: MutableState<TimelineLargeDialogState?>,
    onWriteThought: (TimelineNarrativeEventUiModel, Int) -> Unit,
    writeThoughtEvent: MutableState<TimelineNarrativeEventUiModel?>,
    writeThoughtSequence: MutableIntState,
    event: TimelineNarrativeEventUiModel,
    anchor: TimelineCardTransitionAnchor?
) {
    // A locked state ignores the click entirely, including selection.
    if (!interactionLocked) {
        // Every branch first reports the selection; a large card wins over the no-topic check.
        if (event.largeCardUiModel != null) {
            onEventSelected(event)
            // The dialog opens from the anchor bounds, or with null bounds when the card has no
            // anchor yet.
            largeDialogState.value = TimelineLargeDialogState(event, anchor?.bounds)
        } else if (event.cardUiModel is TimelineNarrativeCardUiModel.NoTopic) {
            onEventSelected(event)
            // Cards without a topic skip the detail and go straight to the write-thought request.
            requestWriteThought(onWriteThought, writeThoughtEvent, writeThoughtSequence, event)
        } else {
            onEventSelected(event)
            // Any other card asks for its detail through the caller.
            onEventDetailRequested(event)
        }
    }
}

/**
 * Unlike the no-topic tap path, this neither checks interactionLocked nor reports a selection.
 */
private fun onWriteThoughtClick(
    onWriteThought: (TimelineNarrativeEventUiModel, Int) -> Unit,
    writeThoughtEvent: MutableState<TimelineNarrativeEventUiModel?>,
    writeThoughtSequence: MutableIntState,
    event: TimelineNarrativeEventUiModel
) {
    requestWriteThought(onWriteThought, writeThoughtEvent, writeThoughtSequence, event)
}

/**
 * Same layer-time alpha read as the deck, for the axis layer.
 */
private fun applyAxisLayerAlpha(axisAlpha: State<Float>, scope: GraphicsLayerScope) {
    scope.alpha = axisAlpha.value
}

/**
 * Forwards an axis "more" endpoint selection to markMoreEndpointSelected, with the date index and
 * model.
 */
private fun onMoreEndpointSelected(
    dateIndex: Int,
    pendingMoreEndpointEntry: MutableState<TimelineSelectedMoreEndpoint?>,
    moreEntryCarry: MutableState<TimelineMoreEndpointCarry?>,
    model: TimelineNarrativeModuleUiModel,
    moreEntryRequest: MutableState<TimelineMoreEndpointEntryRequest?>,
    endpoint: TimelineAxisItem.MoreEndpoint
) {
    markMoreEndpointSelected(dateIndex, pendingMoreEndpointEntry, moreEntryCarry, model, moreEntryRequest, endpoint)
}

/**
 * Forwards the consumed request's sequence number unchanged to clearMoreEndpointEntryRequest,
 * together with all four holders.
 */
private fun onMoreEndpointEntryConsumed(
    moreEntryRequest: MutableState<TimelineMoreEndpointEntryRequest?>,
    pendingMoreEndpointEntry: MutableState<TimelineSelectedMoreEndpoint?>,
    moreEntryCarry: MutableState<TimelineMoreEndpointCarry?>,
    moreDaySwitchRequest: MutableState<TimelineDaySwitchSnapshot?>,
    sequence: Int
) {
    clearMoreEndpointEntryRequest(moreEntryRequest, pendingMoreEndpointEntry, moreEntryCarry, moreDaySwitchRequest, sequence)
}

// A tap on the current date opens its selected card; any other date is selected instead.
private fun onAxisDateClick(
    currentDateIndex: Int,
    onDateSelected: (TimelineNarrativeDayUiModel) -> Unit,
    day: TimelineNarrativeDayUiModel,
    onDeterministicAiCardEntry: (TimelineNarrativeDayUiModel) -> Unit,
    eventIndex: Int,
    anchors: TimelineCardBoundsHolder,
    dateKey: String,
    model: TimelineNarrativeModuleUiModel,
    layoutBackdropRect: MutableState<Rect?>,
    transitionController: TimelineTransitionController,
    onDetailRequested: (TimelineDetailArgs) -> Unit,
    modules: List<TimelineDayResp>,
    coreExitOutgoing: MutableState<Int?>,
    pendingMoreEndpointEntry: MutableState<TimelineSelectedMoreEndpoint?>,
    moreEntryCarry: MutableState<TimelineMoreEndpointCarry?>,
    moreEntryRequest: MutableState<TimelineMoreEndpointEntryRequest?>,
    moreDaySwitchRequest: MutableState<TimelineDaySwitchSnapshot?>,
    moreDateEntryActive: MutableIntState,
    moreDateExitDirection: MutableIntState,
    clickedDateIndex: Int
) {
    // Tapping the current date re-selects it, triggers the AI card entry, then opens the selected
    // card as openSelectedCardDetail would. There is no lock check here, and nothing is opened
    // when the entry source is null.
    if (clickedDateIndex == currentDateIndex) {
        onDateSelected(day)
        onDeterministicAiCardEntry(day)
        val entrySource = sourceFromAnchor(model, currentDateIndex, eventIndex, anchors.selectedFor(dateKey))
        if (entrySource != null) {
            startUnifiedDetail(
                targetIndex = currentDateIndex,
                targetDate = day,
                targetDateIndex = eventIndex,
                transitionController = transitionController,
                onDetailRequested = onDetailRequested,
                targetDay = model,
                modules = modules,
                anchors = anchors,
                dateKey = dateKey,
                entryKind = EntryKind.CurrentDate,
                sourceModuleIndex = currentDateIndex,
                sourceIndex = eventIndex,
                entrySource = entrySource,
                entryOutgoing = cardStackDissolveInPlace(
                    day, eventIndex, anchors, dateKey, layoutBackdropRect, entrySource))
        }
    } else {
        // Any other date goes through selectTimelineDay with the clicked index. The current index
        // and the more-endpoint holders are passed along for it to use.
        selectTimelineDay(
            model, currentDateIndex, onDateSelected, day, eventIndex, coreExitOutgoing,
            pendingMoreEndpointEntry, moreEntryCarry, moreEntryRequest, moreDaySwitchRequest,
            moreDateEntryActive, moreDateExitDirection, clickedDateIndex)
    }
}

// Nothing calls this yet, and the axis item pieces it
// names (timelineDateAxisItems, TimelineDateSlotSnapQueueState) stand nowhere in the tree.
private val TIMELINE_AXIS_HEIGHT = 44.dp
/**
 * Used as the leading padding and as the smallest trailing padding of the axis row.
 */
private val TIMELINE_AXIS_HORIZONTAL_PADDING = 20.dp

/**
 * Lays out the horizontal date axis as a fixed-height LazyRow whose scrolling is driven only
 * through listState, since user scrolling is off.
 */
@Composable
private fun BoxWithConstraintsScope.timelineDateAxis(
    modifier: Modifier,
    listState: LazyListState,
    days: List<TimelineNarrativeDayUiModel>,
    canLoadPrevious: Boolean?,
    selectedDayIndex: Int,
    canLoadMore: Boolean,
    onSelectDay: (TimelineNarrativeDayUiModel) -> Unit,
    endAnchorIndex: Int?,
    coroutineScope: CoroutineScope,
    pageScrollOffset: State<Float>,
    progress: Float,
    deckProgress: State<Float>,
    dateSlotSnapQueue: MutableState<TimelineDateSlotSnapQueueState>,
    dateSlotFallbackScrollTarget: MutableState<Int?>,
    viewportSlotSlack: MutableFloatState,
) {
    // Trailing padding equals the width left after one slot and the leading padding, but never
    // less than that padding. For example, a 360dp width with a 56dp slot gives 284dp; a very
    // narrow width falls back to 20dp.
    val edgePadding = TIMELINE_AXIS_HORIZONTAL_PADDING
    // Trailing padding lets the last slot scroll up to the leading edge.
    val trailingPadding = (maxWidth - TIMELINE_AXIS_SLOT_WIDTH - edgePadding).coerceAtLeast(edgePadding)

    // The caller's modifier is appended after the full width and the 44dp height.
    LazyRow(
        state = listState,
        contentPadding = PaddingValues(start = edgePadding, end = trailingPadding),
        verticalAlignment = Alignment.CenterVertically,
        userScrollEnabled = false,
        modifier = Modifier
            .fillMaxWidth()
            .height(TIMELINE_AXIS_HEIGHT)
            .then(modifier),
    ) {
        // The items get the same listState and coroutine scope as the row, so their scrolling
        // moves this row.
        timelineDateAxisItems(
            days = days,
            canLoadPrevious = canLoadPrevious,
            selectedDayIndex = selectedDayIndex,
            canLoadMore = canLoadMore,
            onSelectDay = onSelectDay,
            endAnchorIndex = endAnchorIndex,
            coroutineScope = coroutineScope,
            pageScrollOffset = pageScrollOffset,
            listState = listState,
            progress = progress,
            deckProgress = deckProgress,
            dateSlotSnapQueue = dateSlotSnapQueue,
            dateSlotFallbackScrollTarget = dateSlotFallbackScrollTarget,
            viewportSlotSlack = viewportSlotSlack,
        )
    }
}
