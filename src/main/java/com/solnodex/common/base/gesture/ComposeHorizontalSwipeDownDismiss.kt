/*
 * Lets a panel be dismissed by a horizontal drag that moves it downward. Movement along the
 * configured horizontal direction becomes a vertical translationY offset on a remembered
 * HorizontalSwipeDownDismissState. The state is built once per set of thresholds. The visual
 * modifier applies its offset and records the content height, and the input modifier runs a
 * pointer loop that decides, gesture by gesture, whether to lock onto the drag, leave it to
 * children, or give it up. A locked gesture settles into either a dismiss animation followed by
 * the callback or a rebound to zero; an unlocked one only rebounds any leftover offset. Both
 * modifiers add nothing when the state is disabled.
 */
package com.solnodex.common.base.gesture

import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.changedToUp
import androidx.compose.ui.input.pointer.changedToUpIgnoreConsumed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.input.pointer.positionChangeIgnoreConsumed
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * 阈值换算为像素；启用状态、方向、触摸阈值或像素阈值变化时重新创建状态。
 */
@Composable
fun rememberHorizontalSwipeDownDismissState(
    enabled: Boolean = true,
    direction: HorizontalSwipeDismissDirection = HorizontalSwipeDismissDirection.RIGHT,
    distanceThreshold: Dp = HorizontalSwipeDownDismissDefaults.DistanceThreshold,
    flingVelocityThreshold: Dp = HorizontalSwipeDownDismissDefaults.FlingVelocityThreshold,
    onLog: ((String) -> Unit)? = null,
    onDismiss: () -> Unit
): HorizontalSwipeDownDismissState {
    // Density and view configuration are read on every composition, so the state is rebuilt when a
    // density change alters the pixel thresholds, not only when the Dp arguments change.
    val density = LocalDensity.current
    val touchSlop = LocalViewConfiguration.current.touchSlop
    val distanceThresholdPx = with(density) { distanceThreshold.toPx() }
    val flingVelocityThresholdPx = with(density) { flingVelocityThreshold.toPx() }
    // Wrapping the callbacks in updated-state holders lets the remembered state call the newest
    // onDismiss and onLog lambdas without being recreated each time a caller passes a new lambda.
    val currentOnDismiss = rememberUpdatedState(onDismiss)
    val currentOnLog = rememberUpdatedState(onLog)
    // Only these five values key the state, so changing a callback never resets an offset or
    // gesture in progress, while changing enabled, direction or any threshold yields a fresh state
    // with its own offset and flags.
    return remember(enabled, direction, touchSlop, distanceThresholdPx, flingVelocityThresholdPx) {
        // The two callbacks are passed as State holders rather than values; the state reads them
        // at call time.
        HorizontalSwipeDownDismissState(
            enabled,
            direction,
            touchSlop,
            distanceThresholdPx,
            flingVelocityThresholdPx,
            currentOnDismiss,
            currentOnLog
        )
    }
}

/**
 * Bundles the state, the visual layer and the input layer into one modifier. The visual modifier
 * comes first so that the layer it adds wraps the input handling, and both receive the same state
 * instance so the offset written by the input loop is the one drawn.
 */
@Composable
fun Modifier.horizontalSwipeDownToDismiss(
    enabled: Boolean = true,
    direction: HorizontalSwipeDismissDirection = HorizontalSwipeDismissDirection.RIGHT,
    distanceThreshold: Dp = HorizontalSwipeDownDismissDefaults.DistanceThreshold,
    flingVelocityThreshold: Dp = HorizontalSwipeDownDismissDefaults.FlingVelocityThreshold,
    onLog: ((String) -> Unit)? = null,
    onDismiss: () -> Unit
): Modifier {
    // Arguments are forwarded positionally and must stay in the parameter order of
    // rememberHorizontalSwipeDownDismissState.
    val state = rememberHorizontalSwipeDownDismissState(
        enabled,
        direction,
        distanceThreshold,
        flingVelocityThreshold,
        onLog,
        onDismiss
    )
    // The order matters: the input modifier runs inside the translated layer, and swapping the
    // calls would detach the drawn offset from the node that receives touches.
    return horizontalSwipeDownDismissVisual(state).horizontalSwipeDownDismissInput(state)
}

/**
 * 视觉层：记录内容高度，并按当前偏移平移内容。
 */
fun Modifier.horizontalSwipeDownDismissVisual(
    state: HorizontalSwipeDownDismissState
): Modifier = if (!state.enabled) {
    // enabled is fixed when the state is built, and a change to it produces a new state, so this
    // branch is decided anew whenever the modifier is rebuilt with that state.
    this
} else {
    this
        .onSizeChanged { size ->
            state.contentHeight = size.height
            // The measured height saved above is the dismiss animation's minimum target; until the
            // first measurement it is whatever the state starts with, and the dismiss target then
            // falls back to the current offset.
            state.log(
                "event=panel_measured widthPx=${size.width} heightPx=${size.height} " +
                    "touchSlopPx=${state.touchSlopPx.toInt()} " +
                    "distanceThresholdPx=${state.distanceThresholdPx.toInt()} " +
                    "flingThresholdPxPerSecond=${state.flingVelocityThresholdPx.toInt()}"
            )
        }
        .graphicsLayer { translationY = state.translationY }
}

/**
 * Compose 输入层本身只负责消费横向主导手势。
 * 纵向事件不在这里消费，而是保留移动量直到滚动容器的子节点阶段。
 */
fun Modifier.horizontalSwipeDownDismissInput(
    state: HorizontalSwipeDownDismissState
): Modifier = this.then(
    if (!state.enabled) {
        // Returning the empty Modifier keeps the chain unchanged for a disabled state, with no
        // nested scroll connection or pointer handler installed.
        Modifier
    } else {
        // The input node logs its own size apart from the visual node, so the two measurements can
        // be compared in the log.
        Modifier
            .onSizeChanged {
                state.log("event=input_measured widthPx=${it.width} heightPx=${it.height}")
            }
            .nestedScroll(state.nestedScrollConnection)
            .pointerInput(state) {
                // Animations are launched as children of this scope, so they are cancelled
                // together with the pointer handler; animationJob outlives single gestures so a
                // new touch can stop a running rebound.
                coroutineScope {
                    var animationJob: Job? = null
                    while (true) {
                        // Each pass of the outer loop handles one gesture inside its own event
                        // scope and returns a summary. Settling runs outside that scope so
                        // rebounds can go on while the next down is awaited.
                        val gesture = awaitPointerEventScope {
                            // The Initial pass with requireUnconsumed false sees every first touch
                            // before children do, even one a child or earlier handler has already
                            // consumed.
                            val down = awaitFirstDown(
                                requireUnconsumed = false,
                                pass = PointerEventPass.Initial
                            )
                            // A rebound launched for the previous gesture is still running when
                            // the next down arrives. Cancelling it leaves translationY wherever
                            // the animation stopped, and the new drag builds on that offset. A
                            // dismiss job is always finished here because it is joined before the
                            // loop returns.
                            val reboundWasRunning = animationJob?.isActive == true
                            animationJob?.cancel()
                            state.pointerGestureActive = true
                            // Clearing handoffRequested on every down keeps a request left from an
                            // earlier gesture from locking this one at its first move.
                            state.handoffRequested = false
                            state.log(
                                "event=down pointerId=${down.id} " +
                                    "x=${down.position.x.toInt()} y=${down.position.y.toInt()} " +
                                    "offset=${state.translationY.toInt()} " +
                                    "downConsumed=${down.isConsumed} " +
                                    "interruptedRebound=$reboundWasRunning"
                            )

                            // The velocity tracker, the baseline position and the lock flags are
                            // fresh per gesture; only translationY carries over between gestures.
                            val tracker = VelocityTracker()
                            tracker.addPosition(down.uptimeMillis, down.position)
                            var lastAvailablePosition = down.position
                            var directionLocked = false
                            var directionRejected = false
                            var acceptedMoveSamples = 0
                            var childConsumedLogged = false
                            var lastVelocityX = 0f
                            var released = false

                            // 纵向下滑和非右向水平移动不会锁定方向。
                            // 它们会完整传给滚动层，仅额外记录位移。
                            while (!released) {
                                // Every event is first read at the Initial pass, before children.
                                val initialEvent =
                                    awaitPointerEvent(PointerEventPass.Initial)
                                val trackedInitialChange = initialEvent.changes
                                    .firstOrNull { it.id == down.id }
                                // Once locked, or when the tracked pointer lifts, the Initial copy
                                // is used so this handler can consume it before children react.
                                // Otherwise the same event is awaited again at the Final pass,
                                // after children have handled it, so any consumption by a scroll
                                // container is visible in positionChange.
                                val event = if (
                                    directionLocked ||
                                    trackedInitialChange?.changedToUpIgnoreConsumed() == true
                                ) {
                                    initialEvent
                                } else {
                                    awaitPointerEvent(PointerEventPass.Final)
                                }
                                // A second finger ends the gesture. If the drag was locked, every
                                // change is consumed so children do not act on it, and the result
                                // then settles as unreleased, which always rebounds.
                                val pressedCount = event.changes.count { it.pressed }
                                if (pressedCount > 1) {
                                    if (directionLocked) {
                                        event.changes.forEach { it.consume() }
                                    }
                                    state.log(
                                        "event=cancel reason=multiple_pointers " +
                                            "pointerCount=$pressedCount " +
                                            "dragLocked=$directionLocked " +
                                            "offset=${state.translationY.toInt()}"
                                    )
                                    break
                                }

                                // If the first pointer drops out of the event the gesture ends the
                                // same way, without a release velocity.
                                val tracked = event.changes.firstOrNull { it.id == down.id } ?: run {
                                    state.log(
                                        "event=cancel reason=tracked_pointer_missing " +
                                            "dragLocked=$directionLocked " +
                                            "offset=${state.translationY.toInt()}"
                                    )
                                    break
                                }

                                // Every sample, including the up sample, feeds the tracker before
                                // the branch below is chosen.
                                tracker.addPosition(tracked.uptimeMillis, tracked.position)
                                // changedToUp is true only for an unconsumed up. Seen here at the
                                // Initial pass, the up is handled before children get the chance
                                // to consume it.
                                if (tracked.changedToUp()) {
                                    val trackerVelocityX = tracker.calculateVelocity().x
                                    val elapsedMs = tracked.uptimeMillis - down.uptimeMillis
                                    // With no nonzero move sample between down and up, the tracker
                                    // has too little data, so the average speed from down to up is
                                    // used instead: 300 px covered in 100 ms gives 300 * 1000 /
                                    // 100 = 3000 px/s. The direction sign is then applied so the
                                    // value is measured along the configured direction.
                                    val dismissVelocity =
                                        (if (acceptedMoveSamples == 0 && elapsedMs > 0L) {
                                            (tracked.position.x - down.position.x) * 1000f /
                                                elapsedMs
                                        } else {
                                            trackerVelocityX
                                        }) * state.direction.sign
                                    lastVelocityX = dismissVelocity
                                    // A quick flick whose whole motion arrives with the up can
                                    // still lock here, after the fact.
                                    var lockedOnRelease = false
                                    // Only gestures still undecided are checked. Total deltas
                                    // since the baseline are tested both for direction and for the
                                    // dismiss thresholds at the offset the drag would reach; only
                                    // if both pass is the offset applied and the gesture locked,
                                    // which then settles as a dismiss.
                                    if (!directionLocked && !directionRejected) {
                                        val deltaX =
                                            (tracked.position.x - lastAvailablePosition.x) *
                                                state.direction.sign
                                        val deltaY = tracked.position.y - lastAvailablePosition.y
                                        val droppedOffset =
                                            HorizontalSwipeDownDismissLogic.offsetAfterDrag(
                                                state.translationY,
                                                deltaX
                                            )
                                        val canDismiss =
                                            HorizontalSwipeDownDismissLogic.isRightSwipe(
                                                deltaX,
                                                deltaY,
                                                state.touchSlopPx
                                            ) &&
                                                HorizontalSwipeDownDismissLogic.shouldDismiss(
                                                    droppedOffset,
                                                    dismissVelocity,
                                                    state.distanceThresholdPx,
                                                    state.flingVelocityThresholdPx
                                                )
                                        if (canDismiss) {
                                            state.translationY = droppedOffset
                                            directionLocked = true
                                            lockedOnRelease = true
                                        }
                                    }
                                    state.log(
                                        "event=up dragLocked=$directionLocked " +
                                            "lockedOnRelease=$lockedOnRelease " +
                                            "rejected=$directionRejected " +
                                            "offset=${state.translationY.toInt()} " +
                                            "velocityX=${dismissVelocity.toInt()} " +
                                            "moveSamples=$acceptedMoveSamples " +
                                            "elapsedMs=$elapsedMs"
                                    )
                                    // Consuming the up of a locked drag stops children from
                                    // treating the release as a tap.
                                    if (directionLocked) {
                                        tracked.consume()
                                    }
                                    released = true
                                } else if (tracked.changedToUpIgnoreConsumed()) {
                                    state.log(
                                        "event=cancel reason=up_consumed_by_child " +
                                            "dragLocked=$directionLocked " +
                                            "rejected=$directionRejected " +
                                            "offset=${state.translationY.toInt()}"
                                    )
                                    break
                                } else if (!tracked.pressed) {
                                    state.log(
                                        "event=cancel reason=pointer_not_pressed " +
                                            "dragLocked=$directionLocked " +
                                            "rejected=$directionRejected " +
                                            "offset=${state.translationY.toInt()}"
                                    )
                                    break
                                } else {
                                    // Raw change ignores consumption, so moves taken by children
                                    // still count as samples and still drive a locked drag.
                                    val rawPositionChange = tracked.positionChangeIgnoreConsumed()
                                    if (rawPositionChange != Offset.Zero) acceptedMoveSamples++
                                    if (!directionLocked && !directionRejected) {
                                        // A handoff request from outside the pointer loop locks
                                        // the drag immediately. This event's movement is consumed
                                        // but not added to the offset; continue skips the
                                        // direction checks for it.
                                        if (state.handoffRequested) {
                                            state.handoffRequested = false
                                            state.log(
                                                "event=direction_locked " +
                                                    "source=nested_scroll " +
                                                    "offset=${state.translationY.toInt()}"
                                            )
                                            tracked.consume()
                                            directionLocked = true
                                            continue
                                        }
                                        // When a child consumed this move, the available change
                                        // differs from the raw one, and the baseline becomes the
                                        // position minus the available part. If the child took the
                                        // whole move, the available part is zero and the baseline
                                        // jumps to the current position, so the totals restart at
                                        // zero and earlier movement is dropped.
                                        val availablePositionChange = tracked.positionChange()
                                        if (rawPositionChange != availablePositionChange) {
                                            lastAvailablePosition =
                                                tracked.position - availablePositionChange
                                            // Only the first child-consumed move per gesture is
                                            // logged, to keep the log short.
                                            if (!childConsumedLogged) {
                                                state.log(
                                                    "event=child_consumed_move " +
                                                        "rawX=${rawPositionChange.x.toInt()} " +
                                                        "rawY=${rawPositionChange.y.toInt()} " +
                                                        "availableX=${availablePositionChange.x.toInt()} " +
                                                        "availableY=${availablePositionChange.y.toInt()}"
                                                )
                                                childConsumedLogged = true
                                            }
                                        }
                                        // Totals run from the baseline rather than per event, so
                                        // slow movement adds up until it clears the touch slop.
                                        val deltaX =
                                            (tracked.position.x - lastAvailablePosition.x) *
                                                state.direction.sign
                                        val deltaY = tracked.position.y - lastAvailablePosition.y
                                        // On locking, the whole accumulated deltaX is applied at
                                        // once, slop included, so the panel jumps to match how far
                                        // the finger has already gone. Consuming the change keeps
                                        // later scroll handling from reacting to it.
                                        if (HorizontalSwipeDownDismissLogic.isRightSwipe(
                                                deltaX,
                                                deltaY,
                                                state.touchSlopPx
                                            )
                                        ) {
                                            state.translationY =
                                                HorizontalSwipeDownDismissLogic.offsetAfterDrag(
                                                    state.translationY,
                                                    deltaX
                                                )
                                            state.log(
                                                "event=direction_locked source=pointer " +
                                                    "totalX=${deltaX.toInt()} totalY=${deltaY.toInt()} " +
                                                    "offset=${state.translationY.toInt()}"
                                            )
                                            tracked.consume()
                                            directionLocked = true
                                        } else if (
                                            HorizontalSwipeDownDismissLogic.hasResolvedToAnotherGesture(
                                                deltaX,
                                                deltaY,
                                                state.touchSlopPx
                                            )
                                        ) {
                                            state.log(
                                                "event=direction_rejected totalX=${deltaX.toInt()} " +
                                                    "totalY=${deltaY.toInt()} " +
                                                    "touchSlopPx=${state.touchSlopPx.toInt()}"
                                            )
                                            directionRejected = true
                                        }
                                    } else if (directionLocked) {
                                        state.translationY =
                                            HorizontalSwipeDownDismissLogic.offsetAfterDrag(
                                                state.translationY,
                                                rawPositionChange.x * state.direction.sign
                                            )
                                        tracked.consume()
                                    }
                                }
                            }
                            // Velocity is kept only for a real release; cancelled gestures report
                            // zero, so the settle step cannot fling them.
                            ComposeSwipeResult(
                                dragLocked = directionLocked,
                                released = released,
                                velocityX = if (released) lastVelocityX else 0f
                            )
                        }
                        // Cleared after the event scope returns on every path, cancel or release
                        // alike, so outside readers never see a stale active gesture or handoff.
                        state.pointerGestureActive = false
                        state.handoffRequested = false

                        when {
                            // An unlocked gesture can still leave an offset, from a rebound it
                            // interrupted. Only that case animates back to zero.
                            !gesture.dragLocked -> {
                                if (state.translationY > 0f) {
                                    state.log(
                                        "event=rebound_start reason=gesture_not_locked " +
                                            "offset=${state.translationY.toInt()}"
                                    )
                                    // The rebound is launched without joining, so the loop goes
                                    // straight back to awaiting a down and a new touch can cancel
                                    // it.
                                    animationJob = launch {
                                        animate(
                                            initialValue = state.translationY,
                                            targetValue = 0f,
                                            animationSpec = tween(
                                                HorizontalSwipeDownDismissDefaults.REBOUND_DURATION_MILLIS,
                                                easing = FastOutSlowInEasing
                                            )
                                        ) { value, _ ->
                                            state.translationY = value
                                        }
                                        state.log(
                                            "event=rebound_complete offset=${state.translationY.toInt()}"
                                        )
                                    }
                                } else {
                                    state.log("event=gesture_ignored reason=not_locked offset=0")
                                }
                            }

                            else -> {
                                // The thresholds are checked again with the final offset and
                                // release velocity. A drag that was locked but cancelled never
                                // dismisses.
                                val dismiss = gesture.released &&
                                    HorizontalSwipeDownDismissLogic.shouldDismiss(
                                        offset = state.translationY,
                                        velocityPixelsPerSecond = gesture.velocityX,
                                        distanceThreshold = state.distanceThresholdPx,
                                        flingVelocityThreshold =
                                            state.flingVelocityThresholdPx
                                    )
                                state.log(
                                    "event=settle released=${gesture.released} " +
                                        "offset=${state.translationY.toInt()} " +
                                        "velocityX=${gesture.velocityX.toInt()} " +
                                        "shouldDismiss=$dismiss " +
                                        "distanceThresholdPx=${state.distanceThresholdPx.toInt()} " +
                                        "flingThresholdPxPerSecond=" +
                                        "${state.flingVelocityThresholdPx.toInt()}"
                                )
                                // Both outcomes run in one launched job stored in animationJob, so
                                // a rebound here can also be cut short by the next down.
                                val completion = launch {
                                    if (dismiss) {
                                        // The target is at least the content height, so the panel
                                        // leaves its bounds entirely. Taking the larger value
                                        // keeps the animation from running backwards if the offset
                                        // already passed the height; with a height of 0 the target
                                        // is the current offset.
                                        val targetY =
                                            maxOf(state.contentHeight.toFloat(), state.translationY)
                                        state.log(
                                            "event=dismiss_animation_start " +
                                                "offset=${state.translationY.toInt()} " +
                                                "targetOffset=${targetY.toInt()}"
                                        )
                                        // Negative velocity is clamped to zero so the dismiss
                                        // never starts moving back toward the origin.
                                        animate(
                                            initialValue = state.translationY,
                                            targetValue = targetY,
                                            initialVelocity =
                                                gesture.velocityX.coerceAtLeast(0f),
                                            animationSpec = tween(
                                                HorizontalSwipeDownDismissDefaults.DISMISS_DURATION_MILLIS,
                                                easing = FastOutLinearInEasing
                                            )
                                        ) { value, _ ->
                                            state.translationY = value
                                        }
                                        state.log(
                                            "event=dismiss_animation_complete " +
                                                "offset=${state.translationY.toInt()} " +
                                                "callback=onDismiss"
                                        )
                                        // The dismiss callback runs only after the exit animation
                                        // finishes, inside the launched job.
                                        state.dismiss()
                                    } else {
                                        state.log(
                                            "event=rebound_start " +
                                                "reason=threshold_not_met " +
                                                "offset=${state.translationY.toInt()}"
                                        )
                                        // Same rebound spec as for unlocked gestures, so both
                                        // paths return at the same pace.
                                        animate(
                                            initialValue = state.translationY,
                                            targetValue = 0f,
                                            animationSpec = tween(
                                                HorizontalSwipeDownDismissDefaults.REBOUND_DURATION_MILLIS,
                                                easing = FastOutSlowInEasing
                                            )
                                        ) { value, _ ->
                                            state.translationY = value
                                        }
                                        state.log(
                                            "event=rebound_complete offset=${state.translationY.toInt()}"
                                        )
                                    }
                                }
                                // Saved so the next down can cancel a rebound from this path.
                                animationJob = completion
                                // Joining only on dismiss holds the pointer loop until the exit
                                // animation and the callback finish, so no new gesture starts on a
                                // panel that is leaving. Rebounds are not joined.
                                if (dismiss) completion.join()
                            }
                        }
                    }
                }
            }
    }
)
