/*
 * Completes an interactive timeline day switch and works out the geometry for day-change
 * transitions. completeInteractiveBoundarySwitch has two cases. For a real neighbouring day it
 * animates the remaining progress and then selects that day. For a "more" endpoint it hands off to
 * the unified detail transition, or falls back to a date slide-out plus an endpoint entry request.
 * All coordination runs through shared Compose state holders, and the switch's sequence number
 * lets each step ignore a switch that has since been replaced. dayGroupSlideOutgoing and
 * deckSlotSnapshots build window rectangles from the last recorded outgoing bounds, so their
 * results depend on those bounds having been measured.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.solnodex.symphony.common.data.solnodex.bean.items.card.TimelineDayResp
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineDetailArgs
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeDayUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeModuleUiModel
import com.solnodex.symphony.knowledge.records.timeline.timelineDetailCardRectInWindow
import com.solnodex.symphony.knowledge.records.timeline.transition.Direction
import com.solnodex.symphony.knowledge.records.timeline.transition.HomeOutgoingSpec
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Used as the gap between day groups when resolving slide travel. At density 3 it becomes 60 px.
 */
private val TIMELINE_AXIS_SCREEN_INSET = 20.dp
/**
 * The large and full deck heights are both 236 dp, so single-card and multi-card decks get the
 * same large-slot height.
 */
private val TIMELINE_DECK_LARGE_HEIGHT = 236.dp
private val TIMELINE_DECK_FULL_HEIGHT = 236.dp
/**
 * Vertical offset per stack step, passed to deckSlotRectInWindow for each slot.
 */
private val TIMELINE_DECK_TOP_STEP = 24.dp

/**
 * Control points (0,0) and (0.2,1) front-load the motion and let it settle slowly at the end.
 */
private val TIMELINE_DAY_SWITCH_EASING = CubicBezierEasing(0f, 0f, 0.2f, 1f)

/**
 * Runs on the receiver scope. The RealDay branch launches a coroutine into it and returns at once,
 * while the MoreEndpoint branch finishes all its work before returning.
 */
private fun CoroutineScope.completeInteractiveBoundarySwitch(
    controller: TimelineTransitionController?,
    holder: TimelineCardBoundsHolder,
    key: String,
    axisPreviewDayIndex: MutableState<Int?>,
    interactiveBoundarySwitch: MutableState<TimelineInteractiveBoundarySwitch?>,
    uiModel: TimelineNarrativeModuleUiModel,
    safeDayIndex: Int,
    onTimelineDateClick: (TimelineNarrativeDayUiModel) -> Unit,
    selectedDay: TimelineNarrativeDayUiModel,
    safeEventIndex: Int,
    selectedMoreEndpoint: MutableState<TimelineSelectedMoreEndpoint?>,
    pendingMoreEndpointCarry: MutableState<TimelineMoreEndpointCarry?>,
    moreEndpointEntryRequest: MutableState<TimelineMoreEndpointEntryRequest?>,
    daySwitchSnapshot: MutableState<TimelineDaySwitchSnapshot?>,
    selectedDayIndex: MutableIntState,
    selectedEventIndex: MutableIntState,
    cardWidth: Float,
    fallbackTravelPx: Float,
    density: Density,
    outgoingBoundsState: MutableState<Rect?>,
    travelPxState: MutableFloatState,
    onDetailOpen: (TimelineDetailArgs) -> Unit,
    days: List<TimelineDayResp>,
    moreDateSlideOut: MutableState<TimelineMoreDateSlideOut?>,
    moreDateSlideIndex: MutableIntState,
    moreEndpointIndexState: MutableIntState,
    boundarySwitch: TimelineInteractiveBoundarySwitch,
) {
    val target = boundarySwitch.target
    when (target) {
        is TimelineBoundarySwitchTarget.RealDay -> {
            // Shows the target day on the axis before the animation starts. The finally block
            // removes it only if it still points at this target.
            writeAxisPreviewDayIndex(axisPreviewDayIndex, target.index)
            launch {
                // Starts from the progress already reached, clamped, so 1.3 starts at 1 and -0.2
                // starts at 0. anim.value is read once when the tween is built, so the duration
                // reflects this starting point.
                val anim = Animatable(boundarySwitch.progress.coerceIn(0f, 1f))
                try {
                    // Suspends until the value reaches 1 or the coroutine is cancelled.
                    // Cancellation throws, which skips the day selection and goes straight to
                    // finally.
                    anim.animateTo(
                        targetValue = 1f,
                        animationSpec = tween(
                            durationMillis = remainingTimelineSwitchDuration(
                                full = 300,
                                progress = anim.value,
                            ),
                            easing = TIMELINE_DAY_SWITCH_EASING,
                        ),
                    ) {
                        // Runs on every animation frame, pushing the current value into the shared
                        // switch state.
                        updateSwitchProgress(
                            boundarySwitch = boundarySwitch,
                            interactiveBoundarySwitch = interactiveBoundarySwitch,
                            animatable = anim,
                        )
                    }
                    val current = readBoundarySwitch(interactiveBoundarySwitch)
                    // Selects the day only if no switch with a different sequence took over during
                    // the animation. Otherwise the animation's end is ignored.
                    if (current?.sequence == boundarySwitch.sequence) {
                        // Every real-day completion enters from the leading side, whatever
                        // direction the switch had.
                        selectTimelineDay(
                            uiModel = uiModel,
                            safeDayIndex = safeDayIndex,
                            onTimelineDateClick = onTimelineDateClick,
                            selectedDay = selectedDay,
                            safeEventIndex = safeEventIndex,
                            interactiveBoundarySwitch = interactiveBoundarySwitch,
                            selectedMoreEndpoint = selectedMoreEndpoint,
                            pendingMoreEndpointCarry = pendingMoreEndpointCarry,
                            moreEndpointEntryRequest = moreEndpointEntryRequest,
                            daySwitchSnapshot = daySwitchSnapshot,
                            selectedDayIndex = selectedDayIndex,
                            selectedEventIndex = selectedEventIndex,
                            index = target.index,
                            enterFromLeading = true,
                        )
                        // Cleared right after selection. The check in finally then finds null and
                        // does nothing more.
                        writeBoundarySwitch(interactiveBoundarySwitch, null)
                    }
                } finally {
                    // Clear the switch and axis preview even when the animation is cancelled.
                    val current = readBoundarySwitch(interactiveBoundarySwitch)
                    // The sequence check keeps a cancelled older switch from wiping out a newer
                    // one that replaced it.
                    if (current?.sequence == boundarySwitch.sequence) {
                        writeBoundarySwitch(interactiveBoundarySwitch, null)
                    }
                    // The axis preview is cleared only while it still shows this target, so a
                    // later switch's preview survives.
                    if (readAxisPreviewDayIndex(axisPreviewDayIndex) == target.index) {
                        writeAxisPreviewDayIndex(axisPreviewDayIndex, null)
                    }
                }
            }
        }

        is TimelineBoundarySwitchTarget.MoreEndpoint -> {
            // Needs a controller. When startUnifiedBoundaryEndpointDetail returns true, the
            // unified transition owns the rest and the fallback below is skipped.
            if (
                controller != null &&
                startUnifiedBoundaryEndpointDetail(
                    cardWidth = cardWidth,
                    holder = holder,
                    key = key,
                    fallbackTravelPx = fallbackTravelPx,
                    density = density,
                    selectedDay = selectedDay,
                    safeEventIndex = safeEventIndex,
                    outgoingBoundsState = outgoingBoundsState,
                    travelPxState = travelPxState,
                    uiModel = uiModel,
                    safeDayIndex = safeDayIndex,
                    controller = controller,
                    onDetailOpen = onDetailOpen,
                    days = days,
                    progress = boundarySwitch.progress,
                    target = target,
                    sourceDay = boundarySwitch.sourceDay,
                    sourceIndex = boundarySwitch.sourceEventIndex,
                )
            ) {
                // Leaves the whole function, not just this branch.
                return
            }
            // The date slide-out needs a selected card recorded for this key. Without one, only
            // the entry request below is made.
            if (holder.selectedFor(key) != null) {
                startMoreDateSlideOut(
                    moreDateSlideOut,
                    moreDateSlideIndex,
                    boundarySwitch.direction,
                    boundarySwitch.progress,
                    target.previewDay,
                )
            }
            // Runs whenever the unified transition did not start, with or without a slide-out, and
            // passes which side of the day the endpoint sits on.
            requestMoreEndpointEntry(
                selectedDay,
                safeEventIndex,
                moreEndpointIndexState,
                moreEndpointEntryRequest,
                target.leading,
            )
        }
    }
}

// Mirrors the running animation's value into the switch, as long as it is still the same switch.
private fun updateSwitchProgress(
    boundarySwitch: TimelineInteractiveBoundarySwitch,
    interactiveBoundarySwitch: MutableState<TimelineInteractiveBoundarySwitch?>,
    animatable: Animatable<Float, AnimationVector1D>,
) {
    val current = readBoundarySwitch(interactiveBoundarySwitch)
    // A null current means the switch was cleared, so nothing is recreated. copy keeps every other
    // field and changes only progress.
    if (current != null && current.sequence == boundarySwitch.sequence) {
        writeBoundarySwitch(
            interactiveBoundarySwitch,
            current.copy(progress = animatable.value),
        )
    }
}

/**
 * Builds the outgoing spec for a day group sliding away. The cards come from restingDay, which
 * defaults to day unless a different resting day and index are passed.
 */
internal fun dayGroupSlideOutgoing(
    day: TimelineNarrativeDayUiModel,
    dayIndex: Int,
    cardWidth: Float,
    holder: TimelineCardBoundsHolder,
    key: String,
    density: Density,
    fallbackTravelPx: Float,
    outgoingBoundsState: MutableState<Rect?>,
    travelPxState: MutableFloatState,
    direction: Direction,
    restingDay: TimelineNarrativeDayUiModel = day,
    restingDayIndex: Int = dayIndex,
): HomeOutgoingSpec.DayGroupSlide {
    val cards = restingOutgoingCardsForDay(
        density,
        outgoingBoundsState,
        restingDay,
        restingDayIndex,
    )
    // The top falls back from the selected card's bounds, to the recorded outgoing bounds, to 0
    // (the window top).
    val topPx = holder.selectedFor(key)?.bounds?.top
        ?: readOutgoingBounds(outgoingBoundsState)?.top
        ?: 0f
    val targetBounds = timelineDetailCardRectInWindow(
        cardWidth = cardWidth,
        topPx = topPx,
        density = density,
    )
    // Union of all outgoing card rects, the source extent that the travel distance is measured
    // from.
    val sourceUnion = cards.map { it.rectInWindow }.unionOrNull()
    val travelPx = resolveTimelineDayGroupTravelPx(
        direction = direction,
        outgoingBounds = sourceUnion,
        targetBounds = targetBounds,
        interGroupGapPx = density.run { TIMELINE_AXIS_SCREEN_INSET.toPx() },
        // A measured travel distance wins over the fallback once it is known.
        fallbackTravelPx = readTravelPx(travelPxState).takeIf { it > 0f } ?: fallbackTravelPx,
    )
    // The group rect is derived by dissolveBackdropRect from the outgoing bounds together with the
    // cards.
    return HomeOutgoingSpec.DayGroupSlide(
        direction = direction,
        groupRectInWindow = dissolveBackdropRect(outgoingBoundsState, cards),
        travelPx = travelPx,
        cards = cards,
    )
}

/**
 * Same as deckSlotSnapshots but keeps only each slot's window rect. Returns null whenever the
 * snapshots are null.
 */
private fun deckSlotRects(
    model: TimelineNarrativeDayUiModel,
    density: Density,
    boundsState: MutableState<Rect?>,
    selectedEventIndex: Int,
    offsetPx: Float,
): Map<String, Rect>? {
    return deckSlotSnapshots(
        model = model,
        density = density,
        boundsState = boundsState,
        selectedEventIndex = selectedEventIndex,
        offsetPx = offsetPx,
    )?.mapValues { it.value.rectInWindow }
}

internal fun deckSlotSnapshots(
    model: TimelineNarrativeDayUiModel,
    density: Density,
    boundsState: MutableState<Rect?>,
    selectedEventIndex: Int,
    offsetPx: Float,
): Map<String, TimelineDeckSlotSnapshot>? {
    // Returns null until outgoing bounds have been recorded, so callers must handle a missing
    // layout.
    val bounds = readOutgoingBounds(boundsState) ?: return null
    // At most three events count as visible. Five events give 3, one gives 1 (a single card), and
    // none gives 0, which is not treated as a single card.
    val visibleCount = model.events.take(3).size
    val singleCard = visibleCount == 1
    // The container width is converted from px back to dp before the base width is computed, then
    // converted to px again below.
    val baseWidth = timelineDeckBaseWidth(
        containerWidth = with(density) { (bounds.right - bounds.left).toDp() },
        singleCard = singleCard,
    )
    val baseWidthPx = with(density) { baseWidth.toPx() }
    // Both constants are 236 dp, so this yields the same value either way, for example 590 px at
    // density 2.5.
    val largeHeightPx = with(density) {
        (if (singleCard) TIMELINE_DECK_FULL_HEIGHT else TIMELINE_DECK_LARGE_HEIGHT).toPx()
    }
    val fullHeightPx = with(density) { TIMELINE_DECK_FULL_HEIGHT.toPx() }
    // The horizontal step between slot centres depends on both the visible count and the base
    // width.
    val centerStepPx = with(density) {
        timelineDeckCenterStepFor(visibleCount = visibleCount, baseWidth = baseWidth).toPx()
    }
    val topStepPx = with(density) { TIMELINE_DECK_TOP_STEP.toPx() }
    // buildDeckEntries receives every event, not just the first three. associate keys the entries
    // by uiKey, so if two entries share a key the later one wins. Every snapshot gets the same
    // size, base width by full height rounded to whole pixels, whatever its slot.
    return buildDeckEntries(
        events = model.events,
        selectedEventIndex = selectedEventIndex,
        swipeOffsetPx = offsetPx,
    ).associate { entry ->
        entry.event.uiKey to TimelineDeckSlotSnapshot(
            rectInWindow = deckSlotRectInWindow(
                slot = entry.slot,
                bounds = bounds,
                baseWidthPx = baseWidthPx,
                largeHeightPx = largeHeightPx,
                fullHeightPx = fullHeightPx,
                centerStepPx = centerStepPx,
                topStepPx = topStepPx,
            ),
            sizePx = IntSize(
                width = baseWidthPx.roundToInt(),
                height = fullHeightPx.roundToInt(),
            ),
            stackDepth = entry.slot.toStackDepthSnapshot(),
        )
    }
}

/**
 * A negative step gives Previous, while zero and any positive step give Next. For example, -1
 * gives Previous, and 0 or 2 gives Next.
 */
internal fun directionForStep(step: Int): Direction {
    return if (step < 0) Direction.Previous else Direction.Next
}
