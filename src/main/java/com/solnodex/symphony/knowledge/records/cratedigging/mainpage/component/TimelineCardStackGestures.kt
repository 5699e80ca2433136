/*
 * Turns one pointer sequence, from first down to lift, into a horizontal card-deck swipe. It waits
 * out touch slop, yields vertical moves to the parent, and streams horizontal distance into the
 * caller's shared progress and layout state. On release it picks one outcome: boundary release,
 * previous, next, or a settle back to zero. The shared counters dragSettleSequence and
 * gestureLockSequence act as generation tokens: every reset, update or lock bumps one, so
 * coroutines launched earlier stop writing once a newer step has taken over.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel

import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlin.math.abs

/**
 * 单次 pointer 生命周期只处理“一个横向手势事务”：要么释放后回到 settle，要么越过阈值后
 * 锁到一次切卡事务里。这样 drag、release、commit 三种状态不会在多次 await 之间漂移。
 */
internal suspend fun AwaitPointerEventScope.awaitTimelineCardStackGesture(
    viewConfiguration: ViewConfiguration,
    density: Density,
    velocityTracker: VelocityTracker,
    baseWidth: Dp,
    dragSettleSequence: MutableIntState,
    dragProgress: MutableFloatState,
    dragDrivenLayout: MutableState<Boolean>,
    currentGesturesEnabled: State<Boolean>,
    currentGestureCommitLocked: State<Boolean>,
    selectedEventIndex: Int,
    events: ImmutableList<TimelineNarrativeEventUiModel>,
    currentOnBoundaryDragCleared: State<() -> Unit>,
    currentOnBoundaryDrag: State<(direction: Int, progress: Float) -> Boolean>,
    currentOnBoundaryRelease: State<(direction: Int, progress: Float, shouldCommit: Boolean) -> Boolean>,
    scope: CoroutineScope,
    gestureLockSequence: MutableIntState,
    gestureCommitLocked: MutableState<Boolean>,
    currentOnPrevious: State<() -> Unit>,
    currentOnNext: State<(Float) -> Boolean>,
) {
    // The Initial pass sees the down before children do, and requireUnconsumed = false still
    // catches a down a child has already claimed.
    val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
    val pointerId = down.id
    val touchSlop = viewConfiguration.touchSlop
    // The 1px floor keeps progress and threshold math from dividing by zero when baseWidth is 0dp.
    val baseDragPx = with(density) { baseWidth.toPx() }.coerceAtLeast(1f)
    // Converted to px per second so it can be compared directly with VelocityTracker output.
    val flingPx = with(density) { TIMELINE_CARD_FLING_VELOCITY.toPx() }
    // totalOffset tracks both axes for the slop and axis decision, while dragOffset holds only the
    // x distance. released marks an abnormal end (a second pointer, or the tracked pointer gone),
    // which blocks every commit. gestureFinished tells the finally block not to reset state that a
    // chosen outcome now owns.
    var totalOffset = androidx.compose.ui.geometry.Offset.Zero
    var dragOffset = 0f
    var horizontalLocked = false
    var gestureFinished = false
    var released = false

    // Bumping the settle sequence here stops a settle animation left over from the previous swipe
    // from writing into this one.
    resetDeckDragProgress(dragSettleSequence, dragProgress, dragDrivenLayout)
    velocityTracker.resetTracking()
    velocityTracker.addPosition(down.uptimeMillis, down.position)
    // Captured at the down, so a gesture that starts locked still consumes horizontal moves but
    // never drives visuals or commits, even if the lock expires mid-drag.
    val initialCommitLocked = !currentGesturesEnabled.value || currentGestureCommitLocked.value

    // 无论正常结束还是协程被取消，都要清理拖拽与边界状态。
    try {
        while (true) {
            val event = awaitPointerEvent(PointerEventPass.Initial)
            // Any multi-touch frame ends the gesture as released. The release logic then can only
            // settle, or report a non-committing boundary release.
            if (event.changes.size != 1) {
                released = true
                break
            }

            val change = event.changes.firstOrNull { it.id == pointerId }
            if (change == null) {
                released = true
                break
            }
            // A normal lift leaves released false, so commits stay possible.
            if (!change.pressed) {
                break
            }

            val delta = change.positionChange()
            // Frames with no movement are skipped so they add nothing to the offsets or the
            // velocity samples.
            if (delta == androidx.compose.ui.geometry.Offset.Zero) {
                continue
            }
            totalOffset += delta
            velocityTracker.addPosition(change.uptimeMillis, change.position)

            if (!horizontalLocked) {
                // 未确认为横向前先把事件留给父容器，避免纵向滚动和横向切卡互相抢手势。
                val absX = abs(totalOffset.x)
                val absY = abs(totalOffset.y)
                if (absX <= touchSlop && absY <= touchSlop) {
                    continue
                }
                // Ties count as vertical. For example, (10, 10) past a slop of 8 breaks out
                // unconsumed, and only the finally cleanup runs.
                if (absX <= absY) {
                    break
                }
                horizontalLocked = true
                if (!initialCommitLocked) {
                    // Starting from the full x offset includes the slop distance: with a slop of 8
                    // and x = 12, the card jumps straight to 12 instead of 4.
                    dragOffset = totalOffset.x
                    updateDragVisual(
                        baseDragPx = baseDragPx,
                        selectedEventIndex = selectedEventIndex,
                        events = events,
                        currentOnBoundaryDragCleared = currentOnBoundaryDragCleared,
                        dragSettleSequence = dragSettleSequence,
                        dragDrivenLayout = dragDrivenLayout,
                        dragProgress = dragProgress,
                        currentOnBoundaryDrag = currentOnBoundaryDrag,
                        dragOffset = dragOffset,
                    )
                }
                // Consumed even when initially locked, so the parent cannot start scrolling after
                // the horizontal lock.
                change.consume()
                continue
            }

            if (!initialCommitLocked) {
                dragOffset += delta.x
                updateDragVisual(
                    baseDragPx = baseDragPx,
                    selectedEventIndex = selectedEventIndex,
                    events = events,
                    currentOnBoundaryDragCleared = currentOnBoundaryDragCleared,
                    dragSettleSequence = dragSettleSequence,
                    dragDrivenLayout = dragDrivenLayout,
                    dragProgress = dragProgress,
                    currentOnBoundaryDrag = currentOnBoundaryDrag,
                    dragOffset = dragOffset,
                )
            }
            change.consume()
        }

        if (horizontalLocked) {
            val gesturesEnabled = currentGesturesEnabled.value
            val commitLocked = currentGestureCommitLocked.value
            // The lock state is read again at release, so a lock that began during the drag also
            // turns the release into a plain reset.
            if (!gesturesEnabled || commitLocked || initialCommitLocked) {
                resetDeckDragProgress(dragSettleSequence, dragProgress, dragDrivenLayout)
            } else {
                val velocityX = velocityTracker.calculateVelocity().x
                // dragOffset = 0 gives null, which skips both boundary calls.
                val boundaryDirection = boundaryDirectionForDrag(dragOffset)
                val shouldCommitBoundary = boundaryDirection != null &&
                    boundaryShouldCommit(
                        dragOffset = dragOffset,
                        baseDragPx = baseDragPx,
                        flingPx = flingPx,
                        direction = boundaryDirection,
                        velocityX = velocityX,
                        released = released,
                    )
                // The boundary callback is asked first for any non-zero drag. If it returns true,
                // it owns the release and the previous/next branches are skipped.
                val boundaryCommitAccepted = boundaryDirection != null &&
                    currentOnBoundaryRelease.value(
                        boundaryDirection,
                        boundaryProgressForDrag(baseDragPx, dragOffset),
                        shouldCommitBoundary,
                    )
                val thresholdReached = timelineCardDistanceReachedCompletionThreshold(dragOffset, baseDragPx)

                // An accepted commit locks further commits for 300ms. Both accepted paths reset
                // the deck progress here, and gestureFinished avoids a second reset in finally.
                if (boundaryCommitAccepted) {
                    if (shouldCommitBoundary) {
                        lockCardGestureCommit(scope, gestureLockSequence, gestureCommitLocked)
                    } else {
                        gestureFinished = true
                    }
                    resetDeckDragProgress(dragSettleSequence, dragProgress, dragDrivenLayout)
                } else if (!released && dragOffset > 0f && thresholdReached || !released && velocityX > flingPx) {
                    currentOnPrevious.value()
                    lockCardGestureCommit(scope, gestureLockSequence, gestureCommitLocked)
                    resetDeckDragProgress(dragSettleSequence, dragProgress, dragDrivenLayout)
                } else if (!released && dragOffset < 0f && thresholdReached || !released && velocityX < -flingPx) {
                    // The deck's current progress magnitude, clamped to 0..1, is handed to onNext.
                    // If onNext accepts, the progress is left in place rather than reset, and the
                    // lock applies either way.
                    val dragBackProgress = abs(dragProgress.floatValue).coerceIn(0f, 1f)
                    val dragBackAccepted = currentOnNext.value(dragBackProgress)
                    lockCardGestureCommit(scope, gestureLockSequence, gestureCommitLocked)
                    if (dragBackAccepted) {
                        gestureFinished = true
                    } else {
                        resetDeckDragProgress(dragSettleSequence, dragProgress, dragDrivenLayout)
                    }
                } else {
                    // gestureFinished stops finally from resetting, because a reset would bump the
                    // sequence and silence this animation.
                    settleDeckDragProgress(scope, dragSettleSequence, dragProgress, dragDrivenLayout)
                    gestureFinished = true
                }
            }
        }
    } finally {
        if (!gestureFinished) {
            resetDeckDragProgress(dragSettleSequence, dragProgress, dragDrivenLayout)
        }
        // The boundary state is cleared on every exit, including cancellation.
        currentOnBoundaryDragCleared.value()
        velocityTracker.resetTracking()
    }
}

/**
 * A right drag (positive offset) maps to -1, the same side that triggers onPrevious. A left drag
 * maps to 1.
 */
private fun boundaryDirectionForDrag(dragOffset: Float): Int? {
    return when {
        dragOffset > 0f -> -1
        dragOffset < 0f -> 1
        else -> null
    }
}

private fun boundaryProgressForDrag(baseDragPx: Float, dragOffset: Float): Float {
    // For example, with baseDragPx = 300, an offset of -150 gives 0.5 and -600 is clamped to 1.
    return (abs(dragOffset) / baseDragPx).coerceIn(0f, 1f)
}

private fun boundaryShouldCommit(
    dragOffset: Float,
    baseDragPx: Float,
    flingPx: Float,
    direction: Int,
    velocityX: Float,
    released: Boolean,
): Boolean {
    // An abnormal end never commits. Otherwise distance alone is enough, and failing that the
    // fling must point the same way as the drag: direction -1 needs velocityX > flingPx.
    if (released) {
        return false
    }
    if (timelineCardDistanceReachedCompletionThreshold(dragOffset, baseDragPx)) {
        return true
    }
    return if (direction < 0) {
        velocityX > flingPx
    } else {
        velocityX < -flingPx
    }
}

private fun updateDragVisual(
    baseDragPx: Float,
    selectedEventIndex: Int,
    events: ImmutableList<TimelineNarrativeEventUiModel>,
    currentOnBoundaryDragCleared: State<() -> Unit>,
    dragSettleSequence: MutableIntState,
    dragDrivenLayout: MutableState<Boolean>,
    dragProgress: MutableFloatState,
    currentOnBoundaryDrag: State<(direction: Int, progress: Float) -> Boolean>,
    dragOffset: Float,
) {
    val deckDragProgress = timelineDeckDragProgress(
        dragDistance = dragOffset,
        progressDistance = baseDragPx,
        selectedEventIndex = selectedEventIndex,
        events = events,
    )
    // A non-zero deck progress means the deck itself moves, so any boundary feedback is cleared
    // first.
    if (deckDragProgress != 0f) {
        currentOnBoundaryDragCleared.value()
        updateDeckDragProgress(dragSettleSequence, dragDrivenLayout, dragProgress, deckDragProgress)
        return
    }

    val boundaryDirection = boundaryDirectionForDrag(dragOffset)
    // Either way the deck progress goes to zero. The callback's return value only decides whether
    // the boundary state is kept or cleared.
    if (
        boundaryDirection != null &&
        currentOnBoundaryDrag.value(boundaryDirection, boundaryProgressForDrag(baseDragPx, dragOffset))
    ) {
        resetDeckDragProgress(dragSettleSequence, dragProgress, dragDrivenLayout)
    } else {
        currentOnBoundaryDragCleared.value()
        resetDeckDragProgress(dragSettleSequence, dragProgress, dragDrivenLayout)
    }
}

/**
 * This curve starts at full speed and slows into the end. It is used only by the settle animation.
 */
private val TIMELINE_DECK_EASING = CubicBezierEasing(0f, 0f, 0.2f, 1f)

// The deck's drag state helpers, on the state holders the gesture is given.

// Bumping the sequence cancels any running settle animation's effect.
private fun resetDeckDragProgress(
    dragSettleSequence: MutableIntState,
    dragProgress: MutableFloatState,
    dragDrivenLayout: MutableState<Boolean>,
) {
    dragSettleSequence.intValue += 1
    dragProgress.floatValue = 0f
    // With this false, layout stops following the drag.
    dragDrivenLayout.value = false
}

// Blocks card gesture commits for a short while; only the latest lock may release it.
private fun lockCardGestureCommit(
    scope: CoroutineScope,
    gestureLockSequence: MutableIntState,
    gestureCommitLocked: MutableState<Boolean>,
) {
    // If two locks land within 300ms (sequence 1, then 2), the first coroutine sees 2 ≠ 1 and
    // leaves the lock alone. Only the second one clears it, 300ms after it was taken.
    val sequence = gestureLockSequence.intValue + 1
    gestureLockSequence.intValue = sequence
    gestureCommitLocked.value = true
    scope.launch {
        delay(300L)
        if (gestureLockSequence.intValue == sequence) {
            gestureCommitLocked.value = false
        }
    }
}

// Animates the drag progress back to zero unless a newer drag update takes over.
private fun settleDeckDragProgress(
    scope: CoroutineScope,
    dragSettleSequence: MutableIntState,
    dragProgress: MutableFloatState,
    dragDrivenLayout: MutableState<Boolean>,
) {
    // Any later reset or update bumps the sequence. The animation still runs to its end, but its
    // frame writes and final cleanup are skipped.
    val sequence = dragSettleSequence.intValue + 1
    dragSettleSequence.intValue = sequence
    val startProgress = dragProgress.floatValue
    // This stays true until the animation finishes, so layout keeps following the animated
    // progress.
    dragDrivenLayout.value = true
    scope.launch {
        Animatable(startProgress).animateTo(
            targetValue = 0f,
            animationSpec = tween(durationMillis = 300, easing = TIMELINE_DECK_EASING),
        ) {
            if (dragSettleSequence.intValue == sequence) {
                dragProgress.floatValue = value
            }
        }
        if (dragSettleSequence.intValue == sequence) {
            dragProgress.floatValue = 0f
            dragDrivenLayout.value = false
        }
    }
}

private fun updateDeckDragProgress(
    dragSettleSequence: MutableIntState,
    dragDrivenLayout: MutableState<Boolean>,
    dragProgress: MutableFloatState,
    progress: Float,
) {
    // The bump stops an in-flight settle from overwriting live drag progress.
    dragSettleSequence.intValue += 1
    dragDrivenLayout.value = true
    dragProgress.floatValue = progress
}
