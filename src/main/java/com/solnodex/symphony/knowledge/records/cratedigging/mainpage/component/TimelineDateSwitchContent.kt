/*
 * Draws one day's card deck at a fixed height and animates moves between days along the vertical
 * axis. With a committed day-switch snapshot, the outgoing and incoming stacks slide together on
 * an Animatable that runs for the snapshot's duration and then reports the snapshot's sequence
 * through onSwitchFinished. With no snapshot, the current stack follows the progress of an
 * interactive boundary drag or of a slide-out. It is shown together with either a non-interactive
 * stack for the incoming day or a single preview card placed in the detail-card slot. The deck's
 * window rect, captured on layout, feeds groupBounds, and those bounds set the travel distance all
 * these translations share.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeDayUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel
import com.solnodex.symphony.knowledge.records.timeline.timelineDetailCardRectInWindow
import com.solnodex.symphony.knowledge.records.timeline.transition.Direction
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

/**
 * Subtracted from the viewport size to get the default travel distance.
 */
private val TIMELINE_AXIS_SCREEN_INSET = 20.dp

/**
 * Height of the deck container; the stacks and preview card are laid out inside it from its
 * top-left corner.
 */
private val TIMELINE_DECK_LARGE_HEIGHT = 236.dp

/**
 * Starts at full speed and decelerates into the end, so a switch settles gently.
 */
private val TIMELINE_DAY_SWITCH_EASING = CubicBezierEasing(0f, 0f, 0.2f, 1f)

@Composable
internal fun TimelineDateSwitchContent(
    day: TimelineNarrativeDayUiModel,
    selectedEventIndex: Int,
    daySwitchSnapshot: TimelineDaySwitchSnapshot?,
    interactiveBoundarySwitch: TimelineInteractiveBoundarySwitch?,
    moreDateSlideOut: TimelineMoreDateSlideOut?,
    moreDateSlideOutProgress: Float,
    screenWidthPx: Float,
    holdSelectedCard: Boolean,
    selectedCardTop: Float?,
    onSelectedCardBoundsChange: (Rect) -> Unit,
    onDeckDragOffsetChange: (Float) -> Unit,
    onCardClick: (Int) -> Unit,
    onDeckAdvance: () -> Unit,
    onDeckDrag: (Float) -> Boolean,
    deckDragReleaseTick: Int,
    onBoundaryDrag: (Int, Float) -> Boolean,
    onBoundaryDragCancel: () -> Unit,
    onBoundaryDragRelease: (Int, Float, Boolean) -> Boolean,
    interactionLocked: Boolean,
    detailFocusUiKey: String?,
    coveredCardUiKey: String?,
    switchDurationMillis: Int,
    onCardAnchorChange: (String, TimelineCardTransitionAnchor) -> Unit,
    onSelectedCardAnchorChange: (TimelineCardTransitionAnchor) -> Unit,
    cardsVisible: Boolean,
    onCardDeepLinkTap: (TimelineNarrativeEventUiModel) -> Unit,
    onCardLongPress: (TimelineNarrativeEventUiModel, TimelineCardTransitionAnchor) -> Unit,
    onCardRelatedTap: (TimelineNarrativeEventUiModel) -> Unit,
    onRelatedItemTap: (TimelineNarrativeEventUiModel, TimelineNarrativeRelatedItemUiModel) -> Unit,
    onPublishTap: (TimelineNarrativeEventUiModel) -> Unit,
    modifier: Modifier = Modifier,
    onSwitchFinished: (Int) -> Unit = {},
) {
    // The module's names for the switch state, as the body below reads them. The travel runs
    // across the screen width, the width the detail-card rect is measured against.
    val activeDay = day
    val activeEventIndex = selectedEventIndex
    val snapshot = daySwitchSnapshot
    val interactiveSwitch = interactiveBoundarySwitch
    val boundarySlideOut = moreDateSlideOut
    val boundaryProgress = moreDateSlideOutProgress
    val viewportHeightPx = screenWidthPx
    val switchTransitionProgressOverride = selectedCardTop
    // A tap with a known anchor goes to the long-press path (large card, else card tap); without
    // an anchor the card's detail opens.
    val onDeckCardOpen: (TimelineNarrativeEventUiModel, TimelineCardTransitionAnchor?) -> Unit = { event, anchor ->
        if (anchor != null) onCardLongPress(event, anchor) else onCardClick(activeDay.events.indexOf(event))
    }
    // Written by both SideEffect and onSizeChanged, so it holds whichever wrote last.
    val dayCardMaxTranslatePx = remember { mutableIntStateOf(0) }
    // Stays null until the first layout pass; groupBounds returns null while it is unset.
    val deckRect = remember { mutableStateOf<Rect?>(null) }
    val density = LocalDensity.current
    // Gives the window rect of the resting card group for one day. It returns null when the day
    // has no events or the deck has not been laid out yet.
    fun groupBounds(
        day: TimelineNarrativeDayUiModel,
        index: Int,
    ): Rect? {
        val eventCount = day.events.size
        if (eventCount <= 0) return null
        // An out-of-range index is clamped: with 5 events, index 9 becomes 4 and -2 becomes 0.
        val safeIndex = index.coerceIn(0, eventCount - 1)
        val start = safeIndex.coerceAtLeast(0)
        val end = (safeIndex + 1).coerceAtMost(eventCount)
        val bounds = deckRect.value ?: return null
        return timelineDeckRestingGroupRectInWindow(eventCount, safeIndex, bounds, density)
    }

    val viewportTopInset = with(density) { TIMELINE_AXIS_SCREEN_INSET.toPx() }
    // Coerced to 0 so a viewport smaller than the inset cannot yield a negative travel; e.g. 1080
    // px minus 20 dp at density 2.625 (52.5 px) gives 1027.5.
    val defaultTravelPx =
        (viewportHeightPx - viewportTopInset).coerceAtLeast(0f)
    // A running slide-out takes precedence over the interactive switch.
    val activeInteractiveSwitch = if (boundarySlideOut == null) interactiveSwitch else null
    val moreEndpointTarget =
        activeInteractiveSwitch?.target as? TimelineBoundarySwitchTarget.MoreEndpoint
    val realDayTarget =
        activeInteractiveSwitch?.target as? TimelineBoundarySwitchTarget.RealDay
    // Precedence is snapshot, then interactive switch, then slide-out. With none of them the
    // direction is 0, which turns every sign below into 0 and leaves all stacks untranslated.
    val direction = snapshot?.direction
        ?: activeInteractiveSwitch?.direction
        ?: boundarySlideOut?.direction
        ?: 0
    val visualDirection =
        when {
            direction > 0 -> Direction.Next
            direction < 0 -> Direction.Previous
            else -> null
        }
    // During a snapshot the "current" day is the outgoing one; during a drag it is the switch's
    // source day; otherwise it is the active day.
    val currentDay = snapshot?.day
        ?: activeInteractiveSwitch?.sourceDay
        ?: activeDay
    val currentEventIndex = snapshot?.eventIndex
        ?: activeInteractiveSwitch?.sourceEventIndex
        ?: activeEventIndex
    val currentBounds = groupBounds(
        currentDay,
        currentEventIndex,
    )
    // Checked in order, so a preview event from a more-endpoint drag wins even over a running
    // snapshot. A snapshot's target is the newly active day at its selected index; the other
    // targets use the first event's group.
    val targetBounds =
        when {
            moreEndpointTarget?.previewEvent != null -> {
                // A preview event lands in the detail-card slot.
                val detailCardTop =
                    switchTransitionProgressOverride
                        ?: deckRect.value?.top
                        ?: 0f
                // The top comes from selectedCardTop, else the deck's top, else 0.
                timelineDetailCardRectInWindow(
                    viewportHeightPx,
                    detailCardTop,
                    density,
                )
            }
            snapshot != null -> {
                groupBounds(activeDay, activeEventIndex)
            }
            realDayTarget != null -> {
                groupBounds(realDayTarget.day, 0)
            }
            moreEndpointTarget?.previewDay != null -> {
                groupBounds(moreEndpointTarget.previewDay, 0)
            }
            boundarySlideOut?.previewDay != null -> {
                groupBounds(boundarySlideOut.previewDay, 0)
            }
            else -> null
        }
    // The resolver runs only when there is a direction. Its bounds arguments may be null before
    // layout or for empty days.
    val effectiveTravelPx =
        if (visualDirection != null) {
            resolveTimelineDayGroupTravelPx(
                visualDirection,
                currentBounds,
                targetBounds,
                viewportTopInset,
                defaultTravelPx,
            )
        } else {
            defaultTravelPx
        }
    SideEffect {
        // roundToInt rounds ties upward, so 1027.5 becomes 1028.
        dayCardMaxTranslatePx.intValue = effectiveTravelPx.roundToInt()
    }
    Box(
        modifier =
            modifier
                .fillMaxWidth()
                .height(TIMELINE_DECK_LARGE_HEIGHT)
                .graphicsLayer { alpha = if (cardsVisible) 1f else 0f }
                .onSizeChanged { dayCardMaxTranslatePx.intValue = it.height }
                .onGloballyPositioned { cs ->
                    val bounds = cs.boundsInWindow()
                    // Storing the rect recomposes this function, so groupBounds and the travel use
                    // measured values from the next pass on.
                    deckRect.value = bounds
                    onSelectedCardBoundsChange(bounds)
                },
        contentAlignment = Alignment.TopStart,
    ) {
        // The no-snapshot branch covers both the idle deck and a deck under a boundary drag or
        // slide-out.
        if (snapshot == null) {
            val boundarySwitchProgress = (
                activeInteractiveSwitch?.progress
                    ?: 0f
                )
                .coerceIn(0f, 1f)
            // Both progresses are clamped to 0..1 so overshoot from the caller cannot push a stack
            // past one travel.
            val moreSlideProgress =
                boundaryProgress
                    .coerceIn(0f, 1f)
            TimelineCardStack(
                currentDay.events,
                currentEventIndex,
                modifier =
                    Modifier.graphicsLayer {
                        val sign = when (visualDirection) {
                            Direction.Next -> 1f
                            Direction.Previous -> -1f
                            else -> 0f
                        }
                        // While a slide-out runs, activeInteractiveSwitch is null, so at most one
                        // of the two progresses applies.
                        val progress = when {
                            boundarySlideOut != null -> moreSlideProgress
                            activeInteractiveSwitch != null -> boundarySwitchProgress
                            else -> 0f
                        }
                        // For Next the stack rises: travel 800 at progress 0.25 gives translationY
                        // -200; Previous mirrors it downward.
                        translationY = -sign * effectiveTravelPx * progress
                    },
                isEnabled = !interactionLocked && boundarySlideOut == null && activeInteractiveSwitch == null,
                onDragRelease = {
                    onDeckDragOffsetChange(0f)
                    onDeckAdvance()
                },
                onDragProgress = onDeckDrag,
                dragReleaseTick = deckDragReleaseTick,
                isDragDriven = holdSelectedCard,
                onDragEnd = onBoundaryDrag,
                onDragStart = onBoundaryDragCancel,
                onDragCommit = onBoundaryDragRelease,
                onEventAnchor = onDeckCardOpen,
                onEventClick = onCardDeepLinkTap,
                onRelatedItemClick = onRelatedItemTap,
                onEventLongPress = onCardRelatedTap,
                anchorKey = detailFocusUiKey,
                activeKey = coveredCardUiKey,
                animationDuration = switchDurationMillis,
                onRelatedAnchor = onCardAnchorChange,
                onAnchorChange = onSelectedCardAnchorChange,
                isInteractive = !interactionLocked,
            )
            val sliderRealDayTarget =
                activeInteractiveSwitch?.target as? TimelineBoundarySwitchTarget.RealDay
            val sliderTarget =
                activeInteractiveSwitch?.target as? TimelineBoundarySwitchTarget.MoreEndpoint
            val previewEvent = sliderTarget?.previewEvent
            // The incoming day is the real-day target, else the more-endpoint preview day, else
            // the slide-out's preview day.
            val slideDayTarget =
                sliderRealDayTarget?.day
                    ?: sliderTarget?.previewDay
                    ?: boundarySlideOut?.previewDay
            val dayEventsForMore = slideDayTarget?.events
            val moreDirection =
                activeInteractiveSwitch?.direction
                    ?: boundarySlideOut?.direction
                    ?: 0
            val previewProgress =
                if (boundarySlideOut != null) moreSlideProgress else boundarySwitchProgress
            // A single preview event takes priority over a day preview, and neither is drawn when
            // no direction is known.
            if (previewEvent != null && moreDirection != 0) {
                val detailCardTop =
                    switchTransitionProgressOverride
                        ?: deckRect.value?.top
                        ?: 0f
                val detailRect = timelineDetailCardRectInWindow(
                    viewportHeightPx,
                    detailCardTop,
                    density,
                )
                // Before the first layout the origin is used, so the card is placed as if the deck
                // sat at the window's top-left.
                val deckTopLeft = deckRect.value?.topLeft ?: Offset.Zero
                Box(
                    modifier =
                        Modifier
                            .size(
                                with(density) { (detailRect.right - detailRect.left).toDp() },
                                with(density) { (detailRect.bottom - detailRect.top).toDp() },
                            )
                            .graphicsLayer {
                                val sign = when (visualDirection) {
                                    Direction.Next -> 1f
                                    Direction.Previous -> -1f
                                    else -> 0f
                                }
                                // Place the card at the detail slot, relative to the deck.
                                translationX = detailRect.left - deckTopLeft.x
                                // The detail rect is in window coordinates, while this box sits at
                                // the deck's top-left, hence the subtraction. It starts one travel
                                // away in the direction of motion and reaches the slot as progress
                                // hits 1.
                                translationY = detailRect.top - deckTopLeft.y +
                                    sign * effectiveTravelPx * (1f - previewProgress)
                            },
                ) {
                    // The card fills the box, which is sized to the detail rect converted to dp.
                    TimelineNarrativeCard(
                        previewEvent.cardUiModel,
                        Modifier.fillMaxSize(),
                    )
                }
            } else if (dayEventsForMore != null && moreDirection != 0 &&
                dayEventsForMore.isNotEmpty()
            ) {
                // Non-interactive preview of the incoming day.
                TimelineCardStack(
                    dayEventsForMore,
                    0,
                    modifier =
                        Modifier.graphicsLayer {
                            val sign = when (visualDirection) {
                                Direction.Next -> 1f
                                Direction.Previous -> -1f
                                else -> 0f
                            }
                            // Enters from one travel away: for Next with travel 800 at progress
                            // 0.25 it sits at +600 and reaches 0 at progress 1.
                            translationY = sign * effectiveTravelPx * (1f - previewProgress)
                        },
                    isEnabled = false,
                    onDragRelease = {},
                    onEventAnchor = { _, _ -> },
                    onEventClick = {},
                    onRelatedItemClick = { _, _ -> },
                    onEventLongPress = {},
                    animationDuration = switchDurationMillis,
                    isInteractive = false,
                )
            }
        } else {
            // Keyed on the sequence, so each new snapshot gets a fresh Animatable starting at 0.
            val progress = remember(snapshot.sequence) { Animatable(0f) }
            // Restarts on a new sequence. If the snapshot goes away first, leaving composition
            // cancels the effect, animateTo does not complete, and onSwitchFinished is not called.
            LaunchedEffect(snapshot.sequence) {
                progress.animateTo(
                    1f,
                    tween(
                        durationMillis = snapshot.durationMillis,
                        easing = TIMELINE_DAY_SWITCH_EASING,
                    ),
                )
                onSwitchFinished(snapshot.sequence)
            }
            // Reading the value during composition recomposes this branch on each animation frame,
            // and the layer lambdas below use that frame's value.
            val p = progress.value

            // Outgoing day.
            TimelineCardStack(
                snapshot.day.events,
                snapshot.eventIndex,
                modifier =
                    Modifier.graphicsLayer {
                        val sign = when (visualDirection) {
                            Direction.Next -> 1f
                            Direction.Previous -> -1f
                            else -> 0f
                        }
                        // The outgoing day leaves opposite to the incoming one: for Next with
                        // travel 800 at p 0.5 it sits at -400 while the incoming stack sits at
                        // +400.
                        translationY = -sign * effectiveTravelPx * p
                    },
                isEnabled = false,
                onDragRelease = {},
                onEventAnchor = { _, _ -> },
                onEventClick = {},
                onRelatedItemClick = { _, _ -> },
                onEventLongPress = {},
                animationDuration = switchDurationMillis,
                isInteractive = false,
            )

            // Incoming day.
            TimelineCardStack(
                activeDay.events,
                activeEventIndex,
                modifier =
                    Modifier.graphicsLayer {
                        val sign = when (visualDirection) {
                            Direction.Next -> 1f
                            Direction.Previous -> -1f
                            else -> 0f
                        }
                        // Only the incoming stack keeps the live callbacks, so the new day is
                        // usable while it slides in unless interaction is locked.
                        translationY = sign * effectiveTravelPx * (1f - p)
                    },
                isEnabled = !interactionLocked && boundarySlideOut == null && activeInteractiveSwitch == null,
                onDragRelease = {
                    onDeckDragOffsetChange(0f)
                    onDeckAdvance()
                },
                onDragProgress = onDeckDrag,
                dragReleaseTick = deckDragReleaseTick,
                isDragDriven = holdSelectedCard,
                onDragEnd = onBoundaryDrag,
                onDragStart = onBoundaryDragCancel,
                onDragCommit = onBoundaryDragRelease,
                onEventAnchor = onDeckCardOpen,
                onEventClick = onCardDeepLinkTap,
                onRelatedItemClick = onRelatedItemTap,
                onEventLongPress = onCardRelatedTap,
                anchorKey = detailFocusUiKey,
                activeKey = coveredCardUiKey,
                animationDuration = switchDurationMillis,
                onRelatedAnchor = onCardAnchorChange,
                onAnchorChange = onSelectedCardAnchorChange,
                isInteractive = !interactionLocked,
            )
        }
    }
}
