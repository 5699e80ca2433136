package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.platform.ViewConfiguration

import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineAxisItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import kotlin.math.abs

internal suspend fun AwaitPointerEventScope.timelineDateAxisDragGesture(
    viewConfiguration: ViewConfiguration,
    velocityTracker: VelocityTracker,
    currentEnabled: State<Boolean>,
    gestureCommitted: MutableState<Boolean>,
    committing: MutableState<Boolean>,
    gestureBlocked: MutableState<Boolean>,
    dragAccum: MutableFloatState,
    halfStepPx: Float,
    listState: LazyListState,
    scope: CoroutineScope,
    currentSelectedAxisPos: State<Int>,
    currentAxisItems: State<List<TimelineAxisItem>>,
    stepPx: Float,
    suppressAutoScroll: MutableState<Boolean>,
    currentOnMoreEndpointSelected: State<(TimelineAxisItem.MoreEndpoint) -> Unit>,
    currentOnMoreClick: State<(TimelineAxisItem.MoreEndpoint) -> Unit>,
    currentOnDateClick: State<(Int) -> Unit>,
    flingVelocityPx: Float,
) {
    // The Initial pass with requireUnconsumed = false lets the axis see every down before its
    // children do, even one a child has already consumed.
    val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
    val pointerId = down.id
    // Read once per gesture, so turning interaction on or off mid-drag does not affect a gesture
    // already in progress.
    val interactionDisabled = !currentEnabled.readEnabled()
    var pointerTravel = Offset.Zero
    var dragActivated = false
    var followThroughPointerUp = false
    velocityTracker.resetTracking()
    // Together with the check in canDriveAxisGesture, this limits each gesture to committing at
    // most one step, however far the finger travels.
    gestureCommitted.writeGestureCommitted(false)
    // A gesture that starts while a step is still committing is ignored until the next down.
    gestureBlocked.writeGestureBlocked(committing.readCommitting())
    dragAccum.writeDragAccum(0f)
    velocityTracker.addPosition(down.uptimeMillis, down.position)
    try {
        var event = awaitPointerEvent(PointerEventPass.Initial)
        while (true) {
            val change = event.changes.firstOrNull { it.id == pointerId }
            // If the tracked pointer drops out of the event, the release only settles back to the
            // anchor and never flings.
            if (change == null) {
                followThroughPointerUp = true
                break
            }
            if (!change.pressed) {
                break
            }
            val dx = change.positionChange()
            if (dx != Offset.Zero) {
                pointerTravel += dx
                velocityTracker.addPosition(change.uptimeMillis, change.position)
                if (!dragActivated) {
                    val absX = abs(pointerTravel.x)
                    val absY = abs(pointerTravel.y)
                    if (absX > viewConfiguration.touchSlop || absY > viewConfiguration.touchSlop) {
                        // Only a mostly horizontal movement takes over the axis; otherwise let go.
                        if (absX > absY) {
                            if (canDriveAxisGesture(
                                    interactionDisabled = interactionDisabled,
                                    committing = committing,
                                    gestureBlocked = gestureBlocked,
                                    gestureCommitted = gestureCommitted,
                                )
                            ) {
                                // The first drag uses the whole travel, including the slop
                                // distance, so the list jumps to catch up with the finger instead
                                // of lagging behind it.
                                applyAxisDrag(
                                    drag = pointerTravel.x,
                                    halfStepPx = halfStepPx,
                                    listState = listState,
                                    dragAccum = dragAccum,
                                    scope = scope,
                                    currentSelectedAxisPos = currentSelectedAxisPos,
                                    currentAxisItems = currentAxisItems,
                                    stepPx = stepPx,
                                    committing = committing,
                                    suppressAutoScroll = suppressAutoScroll,
                                    currentOnMoreEndpointSelected = currentOnMoreEndpointSelected,
                                    currentOnMoreClick = currentOnMoreClick,
                                    currentOnDateClick = currentOnDateClick,
                                    gestureCommitted = gestureCommitted,
                                )
                            }
                            // The move is consumed even when the axis cannot be driven, so once a
                            // horizontal drag is claimed, children never receive it as their own
                            // drag.
                            change.consume()
                            dragActivated = true
                        } else {
                            // A mostly vertical start ends the gesture without finishing it,
                            // leaving later events unconsumed for vertical scrolling.
                            break
                        }
                    }
                } else {
                    if (canDriveAxisGesture(
                            interactionDisabled = interactionDisabled,
                            committing = committing,
                            gestureBlocked = gestureBlocked,
                            gestureCommitted = gestureCommitted,
                        )
                    ) {
                        applyAxisDrag(
                            drag = dx.x,
                            halfStepPx = halfStepPx,
                            listState = listState,
                            dragAccum = dragAccum,
                            scope = scope,
                            currentSelectedAxisPos = currentSelectedAxisPos,
                            currentAxisItems = currentAxisItems,
                            stepPx = stepPx,
                            committing = committing,
                            suppressAutoScroll = suppressAutoScroll,
                            currentOnMoreEndpointSelected = currentOnMoreEndpointSelected,
                            currentOnMoreClick = currentOnMoreClick,
                            currentOnDateClick = currentOnDateClick,
                            gestureCommitted = gestureCommitted,
                        )
                    }
                    change.consume()
                }
            }
            event = awaitPointerEvent(PointerEventPass.Initial)
        }
        // A tap or a move that never passes touch slop skips finishing, so there is no fling or
        // settle and children keep the tap.
        if (dragActivated) {
            finishAxisDrag(
                interactionDisabled = interactionDisabled,
                velocityTracker = velocityTracker,
                flingVelocityPx = flingVelocityPx,
                committing = committing,
                gestureBlocked = gestureBlocked,
                gestureCommitted = gestureCommitted,
                scope = scope,
                dragAccum = dragAccum,
                currentSelectedAxisPos = currentSelectedAxisPos,
                listState = listState,
                stepPx = stepPx,
                currentAxisItems = currentAxisItems,
                suppressAutoScroll = suppressAutoScroll,
                currentOnMoreEndpointSelected = currentOnMoreEndpointSelected,
                currentOnMoreClick = currentOnMoreClick,
                currentOnDateClick = currentOnDateClick,
                followThroughPointerUp = followThroughPointerUp,
            )
        }
    } finally {
        // This runs in finally so the tracker is also cleared when the coroutine is cancelled
        // mid-gesture.
        velocityTracker.resetTracking()
    }
}

private fun applyAxisDrag(
    drag: Float,
    halfStepPx: Float,
    listState: LazyListState,
    dragAccum: MutableFloatState,
    scope: CoroutineScope,
    currentSelectedAxisPos: State<Int>,
    currentAxisItems: State<List<TimelineAxisItem>>,
    stepPx: Float,
    committing: MutableState<Boolean>,
    suppressAutoScroll: MutableState<Boolean>,
    currentOnMoreEndpointSelected: State<(TimelineAxisItem.MoreEndpoint) -> Unit>,
    currentOnMoreClick: State<(TimelineAxisItem.MoreEndpoint) -> Unit>,
    currentOnDateClick: State<(Int) -> Unit>,
    gestureCommitted: MutableState<Boolean>,
) {
    // The list follows the finger for at most half a step; reaching either edge commits a step.
    val prevAccum = dragAccum.readDragAccum()
    // coerceIn throws if halfStepPx is negative. Example: halfStepPx = 40, prevAccum = 30 and drag
    // = 25 give accum = 40 and applied = 10, which commits a step.
    val accum = (prevAccum + drag).coerceIn(-halfStepPx, halfStepPx)
    val applied = accum - prevAccum
    dragAccum.writeDragAccum(accum)
    if (applied != 0f) {
        // The sign is inverted because a finger moving right must scroll the list backwards.
        listState.dispatchRawDelta(-applied)
    }
    // Dragging right moves to the previous position (-1), and dragging left moves to the next one
    // (+1).
    if (accum >= halfStepPx) {
        scope.commitStep(
            currentSelectedAxisPos = currentSelectedAxisPos,
            currentAxisItems = currentAxisItems,
            dragAccum = dragAccum,
            listState = listState,
            stepPx = stepPx,
            committing = committing,
            suppressAutoScroll = suppressAutoScroll,
            currentOnMoreEndpointSelected = currentOnMoreEndpointSelected,
            currentOnMoreClick = currentOnMoreClick,
            currentOnDateClick = currentOnDateClick,
            targetDelta = -1,
        )
        // Set after the commit so the remaining moves of this drag, and its release, are ignored.
        gestureCommitted.writeGestureCommitted(true)
    } else if (accum <= -halfStepPx) {
        scope.commitStep(
            currentSelectedAxisPos = currentSelectedAxisPos,
            currentAxisItems = currentAxisItems,
            dragAccum = dragAccum,
            listState = listState,
            stepPx = stepPx,
            committing = committing,
            suppressAutoScroll = suppressAutoScroll,
            currentOnMoreEndpointSelected = currentOnMoreEndpointSelected,
            currentOnMoreClick = currentOnMoreClick,
            currentOnDateClick = currentOnDateClick,
            targetDelta = 1,
        )
        gestureCommitted.writeGestureCommitted(true)
    }
}

private fun canDriveAxisGesture(
    interactionDisabled: Boolean,
    committing: MutableState<Boolean>,
    gestureBlocked: MutableState<Boolean>,
    gestureCommitted: MutableState<Boolean>,
): Boolean = !interactionDisabled &&
    !committing.readCommitting() &&
    !gestureBlocked.readGestureBlocked() &&
    !gestureCommitted.readGestureCommitted()

private fun finishAxisDrag(
    interactionDisabled: Boolean,
    velocityTracker: VelocityTracker,
    flingVelocityPx: Float,
    committing: MutableState<Boolean>,
    gestureBlocked: MutableState<Boolean>,
    gestureCommitted: MutableState<Boolean>,
    scope: CoroutineScope,
    dragAccum: MutableFloatState,
    currentSelectedAxisPos: State<Int>,
    listState: LazyListState,
    stepPx: Float,
    currentAxisItems: State<List<TimelineAxisItem>>,
    suppressAutoScroll: MutableState<Boolean>,
    currentOnMoreEndpointSelected: State<(TimelineAxisItem.MoreEndpoint) -> Unit>,
    currentOnMoreClick: State<(TimelineAxisItem.MoreEndpoint) -> Unit>,
    currentOnDateClick: State<(Int) -> Unit>,
    followThroughPointerUp: Boolean,
) {
    // A gesture that already committed, started while blocked, is disabled, or ran into a commit
    // does nothing on release: no fling and no settle.
    if (!canDriveAxisGesture(
            interactionDisabled = interactionDisabled,
            committing = committing,
            gestureBlocked = gestureBlocked,
            gestureCommitted = gestureCommitted,
        )
    ) {
        return
    }
    if (followThroughPointerUp) {
        settleAxisBackToAnchor(
            scope = scope,
            dragAccum = dragAccum,
            currentSelectedAxisPos = currentSelectedAxisPos,
            listState = listState,
            stepPx = stepPx,
        )
        return
    }
    // A fast enough fling commits a step; anything slower snaps back.
    val vX = velocityTracker.calculateVelocity().x
    // Positive velocity means a rightward fling and maps to -1, matching applyAxisDrag. A speed
    // exactly equal to flingVelocityPx does not count as a fling.
    val targetDelta = when {
        vX > flingVelocityPx -> -1
        vX < -flingVelocityPx -> 1
        else -> 0
    }
    if (targetDelta != 0) {
        scope.commitStep(
            currentSelectedAxisPos = currentSelectedAxisPos,
            currentAxisItems = currentAxisItems,
            dragAccum = dragAccum,
            listState = listState,
            stepPx = stepPx,
            committing = committing,
            suppressAutoScroll = suppressAutoScroll,
            currentOnMoreEndpointSelected = currentOnMoreEndpointSelected,
            currentOnMoreClick = currentOnMoreClick,
            currentOnDateClick = currentOnDateClick,
            targetDelta = targetDelta,
        )
    } else {
        settleAxisBackToAnchor(
            scope = scope,
            dragAccum = dragAccum,
            currentSelectedAxisPos = currentSelectedAxisPos,
            listState = listState,
            stepPx = stepPx,
        )
    }
}

private fun settleAxisBackToAnchor(
    scope: CoroutineScope,
    dragAccum: MutableFloatState,
    currentSelectedAxisPos: State<Int>,
    listState: LazyListState,
    stepPx: Float,
) {
    // The accumulator is cleared even when nothing is selected, so the next gesture starts from
    // zero.
    dragAccum.writeDragAccum(0f)
    val selectedPos = currentSelectedAxisPos.readSelectedPos()
    // A negative position means there is no selection, so no scroll is animated.
    if (selectedPos >= 0) {
        scope.launch {
            listState.animateTimelineAxisScrollToItem(
                targetIndex = currentSelectedAxisPos.readSelectedPos(),
                stepPx = stepPx,
            )
        }
    }
}

/**
 * Moves the axis [targetDelta] slots from the selected one. A "more" endpoint opens at its
 * anchor; a real day scrolls into place and is reported as clicked. Gestures and the selection
 * auto-scroll are held off while the step runs.
 */
private fun CoroutineScope.commitStep(
    currentSelectedAxisPos: State<Int>,
    currentAxisItems: State<List<TimelineAxisItem>>,
    dragAccum: MutableFloatState,
    listState: LazyListState,
    stepPx: Float,
    committing: MutableState<Boolean>,
    suppressAutoScroll: MutableState<Boolean>,
    currentOnMoreEndpointSelected: State<(TimelineAxisItem.MoreEndpoint) -> Unit>,
    currentOnMoreClick: State<(TimelineAxisItem.MoreEndpoint) -> Unit>,
    currentOnDateClick: State<(Int) -> Unit>,
    targetDelta: Int,
) {
    val items = currentAxisItems.value
    val selected = currentSelectedAxisPos.readSelectedPos()
    val target = if (selected < 0 || items.isEmpty()) -1 else (selected + targetDelta).coerceIn(0, items.lastIndex)
    val targetItem = items.getOrNull(target)
    if (targetItem is TimelineAxisItem.MoreEndpoint) {
        launch {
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
        }
        return
    }
    committing.value = true
    suppressAutoScroll.value = true
    launch {
        try {
            dragAccum.writeDragAccum(0f)
            if (target >= 0) listState.animateTimelineAxisScrollToItem(target, stepPx)
            if (targetItem is TimelineAxisItem.RealDay && target != selected) {
                currentOnDateClick.value.invoke(targetItem.dayIndex)
            }
        } finally {
            committing.value = false
            suppressAutoScroll.value = false
        }
    }
}

private fun State<Boolean>.readEnabled(): Boolean = value

private fun MutableState<Boolean>.readCommitting(): Boolean = value

private fun MutableState<Boolean>.readGestureBlocked(): Boolean = value

private fun MutableState<Boolean>.writeGestureBlocked(v: Boolean) {
    value = v
}

private fun MutableState<Boolean>.readGestureCommitted(): Boolean = value

private fun MutableState<Boolean>.writeGestureCommitted(v: Boolean) {
    value = v
}

private fun MutableFloatState.readDragAccum(): Float = floatValue

private fun MutableFloatState.writeDragAccum(v: Float) {
    floatValue = v
}

private fun State<Int>.readSelectedPos(): Int = value
