/*
 * Renders a horizontally scrolling date axis whose slots are real days and "more" endpoints, keeps
 * the selected day centred, and turns taps, drags, flings and external requests into selection or
 * more-loading callbacks. Axis items are rebuilt from the days and anchor index. A launched effect
 * scrolls to the selected slot, snapping on first alignment or a new re-anchor tick and animating
 * otherwise. A custom pointer handler moves the list by the raw finger delta and, on release,
 * settles on a slot a whole number of steps away. Every path that lands on a "more" endpoint goes
 * through openMoreEndpointAtAnchor, which shares the committing, suppressAutoScroll and dragAccum
 * state with the gesture and the auto-scroll effect so they do not act at the same time.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.unit.dp
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineAxisItem
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeDayUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.buildTimelineAxisItems
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Gap between adjacent slots; together with the slot width it makes up the centre-to-centre step
 * that converts drag distance into slots.
 */
private val TIMELINE_AXIS_CONNECTOR_WIDTH = 108.dp
private val TIMELINE_AXIS_SCREEN_INSET = 20.dp
/**
 * Minimum release speed per second that turns a short drag into a one-slot fling; it is converted
 * to pixels so it can be compared with VelocityTracker's pixels-per-second result.
 */
private val TIMELINE_AXIS_FLING_VELOCITY = 400.dp

/**
 * Callbacks are read through rememberUpdatedState so the long-lived effects and the gesture
 * handler call the latest lambdas without restarting.
 */
@Composable internal fun TimelineDateAxis(
    days: ImmutableList<TimelineNarrativeDayUiModel>,
    selectedDayIndex: Int,
    anchorDayIndex: Int,
    enabled: Boolean,
    pendingSequence: Int?,
    isMoreLoading: Boolean?,
    reanchorTick: Int,
    moreEndpointEntryRequest: TimelineMoreEndpointEntryRequest?,
    onMoreEndpointSelected: (TimelineAxisItem.MoreEndpoint) -> Unit,
    onMoreEndpointRequestHandled: (Int) -> Unit,
    onAxisSelected: (Int) -> Unit,
    onMoreClick: (TimelineAxisItem.MoreEndpoint) -> Unit
) {
    val listState = rememberLazyListState()
    val density = LocalDensity.current
    val viewConfiguration = LocalViewConfiguration.current
    val scope = rememberCoroutineScope()

    // Rebuilt only when days or anchor change; selectedAxisPos is the slot of the selected real
    // day, or -1 when that day has no slot, which stops auto-scroll and makes a released drag
    // target nothing.
    val axisItems = remember(days, anchorDayIndex) {
        buildTimelineAxisItems(days, anchorDayIndex)
    }
    val selectedAxisPos = axisItems.indexOfFirst {
        it is TimelineAxisItem.RealDay && it.dayIndex == selectedDayIndex
    }
    // The gesture handler and request effect outlive recompositions, so they read items, selection
    // and callbacks through these holders rather than through captured values.
    val currentAxisItems = rememberUpdatedState(axisItems)
    val currentSelectedAxisPos = rememberUpdatedState(selectedAxisPos)

    val currentOnAxisSelected = rememberUpdatedState(onAxisSelected)
    val currentOnMoreClick = rememberUpdatedState(onMoreClick)
    val currentOnMoreEndpointSelected = rememberUpdatedState(onMoreEndpointSelected)
    val currentOnMoreEndpointRequestHandled = rememberUpdatedState(onMoreEndpointRequestHandled)
    val currentEnabled = rememberUpdatedState(enabled)
    val currentIsMoreLoading = rememberUpdatedState(isMoreLoading)
    // Distance between neighbouring slot centres in pixels; a drag must cover half of it
    // (threshold) before it counts as a move of whole slots.
    val stepPx = with(density) { (TIMELINE_AXIS_SLOT_WIDTH + TIMELINE_AXIS_CONNECTOR_WIDTH).toPx() }
    val threshold = stepPx / 2f
    val flingVelocityPx = with(density) { TIMELINE_AXIS_FLING_VELOCITY.toPx() }
    // dragAccum sums the horizontal drag, committing marks an endpoint open in progress,
    // isStepping covers the settle after release, suppressAutoScroll keeps the selection effect
    // out of a drag or commit, and autoScrollAligned with lastAxisReanchorTick decides snap versus
    // animate.
    val dragAccum = remember { mutableFloatStateOf(0f) }
    val committing = remember { mutableStateOf(false) }
    val isStepping = remember { mutableStateOf(false) }
    val isDragging = remember { mutableStateOf(false) }
    val suppressAutoScroll = remember { mutableStateOf(false) }
    val autoScrollAligned = remember { mutableStateOf(false) }
    val lastAxisReanchorTick = remember { mutableIntStateOf(reanchorTick) }
    val velocityTracker = remember { VelocityTracker() }

    // Restarted when items, selection or the re-anchor tick change; it does nothing while a drag
    // or commit holds suppressAutoScroll, or when the selected day has no slot.
    LaunchedEffect(axisItems, selectedAxisPos, reanchorTick) {
        if (axisItems.isEmpty() ||
            suppressAutoScroll.value ||
            selectedAxisPos < 0
        ) return@LaunchedEffect
        // The first alignment and every re-anchor jump without animation.
        val shouldSnapAfterChange =
            !autoScrollAligned.value ||
                reanchorTick != lastAxisReanchorTick.intValue
        if (shouldSnapAfterChange) {
            listState.snapTimelineAxisScrollToItem(selectedAxisPos, stepPx)
        } else {
            listState.animateTimelineAxisScrollToItem(selectedAxisPos, stepPx)
        }
        // Recorded only after the scroll returns, so a restart that cancels the first snap snaps
        // again instead of animating.
        autoScrollAligned.value = true
        lastAxisReanchorTick.intValue = reanchorTick
    }

    // Keyed on the request's sequence, so a new request on the same side still runs, while a
    // recomposition carrying the same request does not.
    LaunchedEffect(moreEndpointEntryRequest?.sequence) {
        // A null request returns before the try, so no handled callback is sent for it.
        val request = moreEndpointEntryRequest ?: return@LaunchedEffect
        try {
            // If no endpoint exists on the requested side, index is -1, getOrNull yields null and
            // the effect returns, yet the finally block still reports the sequence as handled.
            val index = currentAxisItems.value
                .indexOfFirst {
                    it is TimelineAxisItem.MoreEndpoint && it.leading == request.leading
                }
            val endpoint = currentAxisItems.value
                .getOrNull(index) as? TimelineAxisItem.MoreEndpoint
                ?: return@LaunchedEffect
            openMoreEndpointAtAnchor(
                listState,
                stepPx,
                committing,
                suppressAutoScroll,
                currentOnMoreEndpointSelected,
                currentOnMoreClick,
                dragAccum,
                endpoint,
                index
            )
        } finally {
            // Runs on success, early return and cancellation alike; if openMoreEndpointAtAnchor
            // skipped because a commit was already running, the request is still reported as
            // handled.
            currentOnMoreEndpointRequestHandled.value.invoke(request.sequence)
        }
    }

    // Horizontal drag over the axis: follows the finger, then settles on a slot on release.
    val dragModifier = Modifier.pointerInput(days) {
        // Keyed on days, so the handler restarts only when the day list changes; everything else
        // it needs comes through state holders.
        awaitEachGesture {
            // requireUnconsumed = false lets the axis see presses that a clickable slot has
            // already claimed, so drags that start on a slot still scroll.
            val down = awaitFirstDown(requireUnconsumed = false)
            // A press that arrives while disabled, loading more, settling a previous release or
            // committing an endpoint is ignored for the whole gesture.
            if (!currentEnabled.value || currentIsMoreLoading.value == true || isStepping.value || committing.value) return@awaitEachGesture
            velocityTracker.resetTracking()
            velocityTracker.addPosition(down.uptimeMillis, down.position)
            isDragging.value = false
            dragAccum.floatValue = 0f

            do {
                val event = awaitPointerEvent()
                val change = event.changes.firstOrNull { it.id == down.id } ?: break
                velocityTracker.addPosition(change.uptimeMillis, change.position)
                if (!isDragging.value) {
                    val totalDx = change.position.x - down.position.x
                    val totalDy = change.position.y - down.position.y
                    // Events are skipped until the finger has moved more than touch slop
                    // horizontally and further horizontally than vertically; continue still checks
                    // change.pressed, so lifting earlier ends the gesture and leaves the tap to
                    // the slot.
                    if (change.isConsumed ||
                        abs(totalDx) <= viewConfiguration.touchSlop ||
                        abs(totalDx) <= abs(totalDy)
                    ) continue
                    isDragging.value = true
                    // From here the selection auto-scroll is held off until the settle coroutine's
                    // finally block.
                    suppressAutoScroll.value = true
                }
                val dragX = change.positionChange().x
                // Consuming each move keeps the slot clicks and the LazyRow's own scrolling from
                // also acting on it.
                change.consume()
                dragAccum.floatValue += dragX
                // Content follows the finger: a rightward dragX becomes a negative scroll, towards
                // earlier items.
                listState.dispatchRawDelta(-dragX)
            } while (change.pressed)

            if (!isDragging.value) return@awaitEachGesture
            isDragging.value = false
            val items = currentAxisItems.value
            val selected = currentSelectedAxisPos.value
            val velocityX = velocityTracker.calculateVelocity().x
            val accum = dragAccum.floatValue
            dragAccum.floatValue = 0f
            // Dragging right moves towards earlier items; a fast fling advances one slot.
            val dragSteps = if (abs(accum) >= threshold) (-accum / stepPx).roundToInt() else 0
            // Example: accum of -2.6 steps (finger moved left) gives round(2.6) = 3 slots forward;
            // accum of 0.3 steps is under threshold, so a release faster than flingVelocityPx
            // decides, rightward giving -1 and leftward +1, while a slow release gives 0.
            val steps = if (dragSteps == 0 && abs(velocityX) >= flingVelocityPx) {
                if (velocityX > 0f) -1 else 1
            } else dragSteps
            // Clamped to the item range, e.g. selected 1 with steps -3 gives 0; with no selected
            // slot or no items the target is -1 and nothing is scrolled or selected.
            val target = if (selected < 0 || items.isEmpty()) -1 else (selected + steps).coerceIn(0, items.lastIndex)
            val targetItem = items.getOrNull(target)
            // Set before launching so new presses are ignored until the settle finishes.
            isStepping.value = true
            scope.launch {
                try {
                    if (targetItem is TimelineAxisItem.MoreEndpoint) {
                        openMoreEndpointAtAnchor(
                            listState,
                            stepPx,
                            committing,
                            suppressAutoScroll,
                            currentOnMoreEndpointSelected,
                            currentOnMoreClick,
                            dragAccum,
                            targetItem,
                            target
                        )
                    } else if (target >= 0) {
                        listState.animateTimelineAxisScrollToItem(target, stepPx)
                        // Selection is reported only after the animation returns, and only when a
                        // different real day was reached.
                        if (targetItem is TimelineAxisItem.RealDay && target != selected) {
                            currentOnAxisSelected.value.invoke(targetItem.dayIndex)
                        }
                    }
                } finally {
                    // Cleared even on failure or cancellation, so gestures and auto-scroll do not
                    // stay blocked.
                    suppressAutoScroll.value = false
                    isStepping.value = false
                }
            }
        }
    }

    BoxWithConstraints(
        modifier = Modifier.fullBleedHorizontal(TIMELINE_AXIS_SCREEN_INSET)
    ) {
        // Half of the free width on each side lets the first and last slots scroll to the
        // horizontal middle; the spacing equals the connector width, matching stepPx.
        LazyRow(
            state = listState,
            userScrollEnabled = enabled && isMoreLoading != true,
            contentPadding = PaddingValues(horizontal = (maxWidth - TIMELINE_AXIS_SLOT_WIDTH) / 2),
            modifier = dragModifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Absolute.spacedBy(TIMELINE_AXIS_CONNECTOR_WIDTH)
        ) {
            itemsIndexed(axisItems) { index, item ->
                TimelineDateAxisItem(
                    item = item,
                    isSelected = item is TimelineAxisItem.RealDay &&
                        item.dayIndex == selectedDayIndex,
                    enabled = enabled,
                    pendingSequence = pendingSequence,
                    isMoreLoading = isMoreLoading == true,
                    onClick = {
                        if (enabled && isMoreLoading != true) {
                            // Tapping the selected day does nothing; tapping another day starts
                            // the scroll and reports the selection at once, without waiting for
                            // the animation.
                            if (item is TimelineAxisItem.RealDay) {
                                if (item.dayIndex != selectedDayIndex) {
                                    scope.launch {
                                        listState.animateTimelineAxisScrollToItem(index, stepPx)
                                    }
                                    onAxisSelected(item.dayIndex)
                                }
                            } else if (item is TimelineAxisItem.MoreEndpoint) {
                                // Endpoint taps take the same guarded open path as drags and
                                // external requests.
                                scope.launch {
                                    openMoreEndpointAtAnchor(
                                        listState,
                                        stepPx,
                                        committing,
                                        suppressAutoScroll,
                                        currentOnMoreEndpointSelected,
                                        currentOnMoreClick,
                                        dragAccum,
                                        item,
                                        index
                                    )
                                }
                            }
                        }
                    }
                )
            }
        }
    }
}

/**
 * One axis slot: a real day shows its date, a "more" endpoint its placeholder, revealing the
 * target day's date once a more-entry for that day is pending.
 */
@Composable
private fun TimelineDateAxisItem(
    item: TimelineAxisItem,
    isSelected: Boolean,
    enabled: Boolean,
    pendingSequence: Int?,
    isMoreLoading: Boolean,
    onClick: () -> Unit,
) {
    // The fixed width is the same TIMELINE_AXIS_SLOT_WIDTH used for stepPx and the centring
    // padding.
    val slotModifier = Modifier.width(TIMELINE_AXIS_SLOT_WIDTH).height(TIMELINE_AXIS_SLOT_HEIGHT)
    // revealDate is true only when the endpoint has a target day index equal to pendingSequence;
    // debounce is on only while the axis is enabled and not loading more.
    when (item) {
        is TimelineAxisItem.RealDay -> TimelineAxisDateSlot(
            date = item.day.axisText,
            weekday = item.day.dateText,
            isActive = isSelected,
            modifier = slotModifier,
            isEnabled = enabled,
            onClick = onClick,
        )
        is TimelineAxisItem.MoreEndpoint -> TimelineAxisMoreSlot(
            leading = item.leading,
            model = item.revealDay,
            revealDate = item.targetDayIndex != null && item.targetDayIndex == pendingSequence,
            modifier = slotModifier,
            debounce = enabled && !isMoreLoading,
            onClick = onClick,
        )
    }
}

private val TIMELINE_AXIS_SLOT_HEIGHT = 44.dp

/**
 * Scrolls the axis so the "more" endpoint at [index] sits on the anchor, then reports it selected
 * and clicked. Gestures and the selection auto-scroll are held off until it is done.
 */
internal suspend fun openMoreEndpointAtAnchor(
    listState: LazyListState,
    stepPx: Float,
    committing: MutableState<Boolean>,
    suppressAutoScroll: MutableState<Boolean>,
    currentOnMoreEndpointSelected: State<(TimelineAxisItem.MoreEndpoint) -> Unit>,
    currentOnMoreClick: State<(TimelineAxisItem.MoreEndpoint) -> Unit>,
    dragAccum: MutableFloatState,
    endpoint: TimelineAxisItem.MoreEndpoint,
    index: Int,
) {
    // Guard: a second open while one is running returns at once, without scrolling or invoking
    // either callback.
    if (committing.value) return
    committing.value = true
    suppressAutoScroll.value = true
    try {
        // Clears leftover drag distance so it is not counted towards a later release.
        dragAccum.floatValue = 0f
        listState.animateTimelineAxisScrollToItem(index, stepPx)
        // Selected is reported before clicked, and both only after the scroll call returns.
        currentOnMoreEndpointSelected.value.invoke(endpoint)
        currentOnMoreClick.value.invoke(endpoint)
    } finally {
        // Both flags are released even when the scroll or a callback throws, so gestures and
        // auto-scroll resume.
        committing.value = false
        suppressAutoScroll.value = false
    }
}
