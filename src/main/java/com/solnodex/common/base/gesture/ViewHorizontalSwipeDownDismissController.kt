/*
 * Turns a mostly horizontal rightward swipe on targetView into a downward offset of that view, and
 * dismisses the view once the drag goes far or fast enough. A host forwards each MotionEvent to
 * onTouchEvent, starting with ACTION_DOWN, which records the pointer, the origin, a velocity
 * tracker and the views under the finger. Later moves hand the swipe to a child that can still
 * take it, lock the drag, or reject the gesture. On release, HorizontalSwipeDownDismissLogic
 * decides between animating the view off screen, which calls onDismiss at most once, and
 * rebounding it to zero, all through shared flag fields.
 */
package com.solnodex.common.base.gesture

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Build
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.AbsSeekBar
import kotlin.math.abs

/**
 * canViewConsumeRightSwipe replaces the built-in check for whether a child can take a right swipe.
 * offsetProvider and offsetConsumer replace reading and writing translationY, and
 * dismissOffsetProvider replaces the computed off-screen target.
 */
internal class ViewHorizontalSwipeDownDismissController(
    private val targetView: View,
    private val onDismiss: () -> Unit,
    private val onDragStateChanged: (Boolean) -> Unit = {},
    private val canViewConsumeRightSwipe: ((View) -> Boolean)? = null,
    private val offsetProvider: (() -> Float)? = null,
    private val offsetConsumer: ((Float) -> Unit)? = null,
    private val dismissOffsetProvider: (() -> Float)? = null,
) : HorizontalSwipeDownDismissHandle {

    private val density = targetView.resources.displayMetrics.density
    private val touchSlop = ViewConfiguration.get(targetView.context).scaledTouchSlop.toFloat()
    // The default thresholds are multiplied by the display density, so they are compared with
    // pixel offsets and pixel-per-second velocities.
    private val distanceThreshold =
        HorizontalSwipeDownDismissDefaults.DistanceThreshold.value * density
    private val flingVelocityThreshold =
        HorizontalSwipeDownDismissDefaults.FlingVelocityThreshold.value * density

    // Holds the id of the first pointer seen at ACTION_DOWN. INVALID_POINTER_ID means no gesture
    // is being tracked, and moves are then ignored.
    private var activePointerId = MotionEvent.INVALID_POINTER_ID
    private var gestureOriginX = 0f
    private var gestureOriginY = 0f
    private var lastX = 0f
    // Counts the moves seen in this gesture. When it is zero at release, velocity comes from the
    // whole gesture duration instead of the tracker.
    private var moveSampleCount = 0
    // True while this controller owns the gesture and horizontal movement drives the offset.
    private var dragLocked = false
    // Once set, the current gesture can no longer start a dismiss drag. Only startGesture clears
    // it.
    private var rejected = false
    // Set once a child under the finger was allowed to take the right swipe, so the controller can
    // take over after the child stops consuming it.
    private var deferredToChild = false
    // Makes every remaining event of the gesture report as consumed. It is used after a second
    // finger aborts a drag, or while a dismiss animation runs.
    private var consumeUntilGestureEnds = false
    // Set when the view was already offset at ACTION_DOWN, for example after an interrupted
    // rebound, so that a gesture that never drags still returns the view to zero.
    private var needsReboundAfterGesture = false
    private var horizontalCandidates: List<View> = emptyList()
    private var velocityTracker: VelocityTracker? = null
    private var animator: ValueAnimator? = null
    // Readable outside the class so callers can tell when a dismiss animation is in progress. It
    // is cleared when that animation ends or is canceled.
    internal var dismissAnimationRunning = false
        private set
    // Set once and never cleared in this class, so onDismiss runs at most once per controller.
    private var dismissInvoked = false

    fun onTouchEvent(
        event: MotionEvent,
        dispatchCancel: (MotionEvent) -> Unit,
    ): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> startGesture(event)
            MotionEvent.ACTION_MOVE -> {
                // After a multi-touch abort, moves are swallowed until the gesture ends.
                if (consumeUntilGestureEnds) return true
                if (rejected || activePointerId == MotionEvent.INVALID_POINTER_ID) return false
                val pointerIndex = event.findPointerIndex(activePointerId)
                // A negative index means the tracked pointer is gone from this event. The gesture
                // is cancelled, and the event is reported as consumed only if a drag was active.
                if (pointerIndex < 0) {
                    val wasActive = dragLocked
                    cancelGesture()
                    return wasActive
                }

                velocityTracker?.addMovement(event)
                moveSampleCount += 1
                val x = event.getX(pointerIndex)
                val y = event.getY(pointerIndex)
                if (dragLocked) {
                    // The offset grows by the horizontal step since the last move. With lastX at
                    // 100 and x at 112, the view moves down by 12 px.
                    updateOffset(currentOffset() + x - lastX)
                    lastX = x
                    return true
                }

                val dx = x - gestureOriginX
                val dy = y - gestureOriginY
                // After deferral the origin was reset, so any move that is rightward and more
                // horizontal than vertical can re-check the children, without passing the slop
                // again.
                val childPreviouslyStarted = deferredToChild && dx > 0 && abs(dx) > abs(dy)
                val rightSwipe = HorizontalSwipeDownDismissLogic.isRightSwipe(dx, dy, touchSlop)
                if (rightSwipe || childPreviouslyStarted) {
                    // If any candidate can still take a right swipe, the child keeps the gesture.
                    // The origin moves here so later checks measure from this point.
                    if (horizontalCandidates.any(::canConsumeRightSwipe)) {
                        deferredToChild = true
                        resetOrigin(x, y)
                        return false
                    }
                    dragLocked = true
                    lastX = x
                    onDragStateChanged(true)
                    // Children receive a cancel copy of this event so they drop the touch that
                    // this controller now owns.
                    dispatchCancelEvent(event, dispatchCancel)
                    // The first locked step applies the whole distance since the origin, slop
                    // included. A dx of 20 moves the view by 20 px.
                    updateOffset(currentOffset() + dx)
                    return true
                }

                // Movement that settles on another direction rejects the gesture for good, and the
                // tracker is freed because it is no longer needed.
                if (HorizontalSwipeDownDismissLogic.hasResolvedToAnotherGesture(dx, dy, touchSlop)) {
                    rejected = true
                    recycleVelocityTracker()
                }
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // Any second finger rules out a dismiss. If a drag was running, the view rebounds,
                // and the remaining events are consumed.
                rejected = true
                if (dragLocked) {
                    dragLocked = false
                    consumeUntilGestureEnds = true
                    onDragStateChanged(false)
                    animateTo(targetOffset = 0f, durationMillis = HorizontalSwipeDownDismissDefaults.REBOUND_DURATION_MILLIS)
                }
                return consumeUntilGestureEnds
            }
            MotionEvent.ACTION_UP -> {
                // This closes out a gesture that was aborted earlier. Tracking is cleared and the
                // up event is swallowed.
                if (consumeUntilGestureEnds) {
                    finishGestureTracking()
                    consumeUntilGestureEnds = false
                    return true
                }
                // This path handles a release without a locked drag, such as a quick flick that
                // was released before any move locked it.
                if (!dragLocked) {
                    val pointerIndex = event.findPointerIndex(activePointerId)
                    // If the pointer is missing from the up event, the release counts as zero
                    // movement and cannot qualify as a right swipe.
                    val releaseDx = if (pointerIndex >= 0) event.getX(pointerIndex) - gestureOriginX else 0f
                    val releaseDy = if (pointerIndex >= 0) event.getY(pointerIndex) - gestureOriginY else 0f
                    val sourceCanStillScroll = horizontalCandidates.any(::canConsumeRightSwipe)
                    val pureRightSwipe = !rejected &&
                        !sourceCanStillScroll &&
                        HorizontalSwipeDownDismissLogic.isRightSwipe(releaseDx, releaseDy, touchSlop)
                    val childPreviouslyStarted = !rejected && deferredToChild && !sourceCanStillScroll
                    val velocity = if (pureRightSwipe || childPreviouslyStarted) rightwardVelocity(event) else 0f
                    val elapsedSinceDown = event.eventTime - event.downTime
                    // A swipe without any move samples gets its velocity from the whole gesture duration.
                    val averageVelocity = if (pureRightSwipe && moveSampleCount == 0 && elapsedSinceDown > 0) {
                        // For example, a release 60 px to the right 50 ms after down gives 60 *
                        // 1000 / 50 = 1200 px/s.
                        releaseDx * 1000f / elapsedSinceDown
                    } else {
                        velocity
                    }
                    // The release distance counts toward the offset only for a pure right swipe. A
                    // deferred child's movement adds nothing.
                    val offset = currentOffset() + if (pureRightSwipe) releaseDx else 0f
                    val shouldDismiss = (pureRightSwipe || childPreviouslyStarted) &&
                        HorizontalSwipeDownDismissLogic.shouldDismiss(
                            offset = offset,
                            velocityPixelsPerSecond = averageVelocity,
                            distanceThreshold = distanceThreshold,
                            flingVelocityThreshold = flingVelocityThreshold,
                        )
                    // The flag is read before it is cleared, so a non-dismissing release can still
                    // return an already offset view to zero.
                    val reboundNeeded = needsReboundAfterGesture
                    needsReboundAfterGesture = false
                    finishGestureTracking()
                    if (shouldDismiss) {
                        // The view jumps to the release offset first, so the dismiss animation
                        // starts from where the finger ended.
                        updateOffset(offset)
                        dispatchCancelEvent(event, dispatchCancel)
                        animateTo(dismissOffset(), HorizontalSwipeDownDismissDefaults.DISMISS_DURATION_MILLIS, dismissWhenFinished = true)
                        return true
                    }
                    if (reboundNeeded) animateTo(targetOffset = 0f, durationMillis = HorizontalSwipeDownDismissDefaults.REBOUND_DURATION_MILLIS)
                    return false
                }
                // A release that ends a locked drag is always reported as consumed.
                val consumedByGesture = true
                velocityTracker?.addMovement(event)
                // An argument of 1000 makes the tracker report velocity in pixels per second.
                velocityTracker?.computeCurrentVelocity(1000)
                val velocity = velocityTracker?.getXVelocity(activePointerId) ?: 0f
                dragLocked = false
                onDragStateChanged(false)
                val shouldDismiss = HorizontalSwipeDownDismissLogic.shouldDismiss(
                    offset = currentOffset(),
                    velocityPixelsPerSecond = velocity,
                    distanceThreshold = distanceThreshold,
                    flingVelocityThreshold = flingVelocityThreshold,
                )
                finishGestureTracking()
                if (shouldDismiss) {
                    animateTo(dismissOffset(), HorizontalSwipeDownDismissDefaults.DISMISS_DURATION_MILLIS, dismissWhenFinished = true)
                } else {
                    animateTo(targetOffset = 0f, durationMillis = HorizontalSwipeDownDismissDefaults.REBOUND_DURATION_MILLIS)
                }
                return consumedByGesture
            }
            MotionEvent.ACTION_CANCEL -> {
                // The cancel is consumed only if this controller owned the gesture.
                val consumeTail = dragLocked || consumeUntilGestureEnds
                cancelGesture()
                return consumeTail
            }
        }
        // A DOWN returns true only when a running dismiss animation made startGesture set
        // consumeUntilGestureEnds. Unlocked moves return false.
        return dragLocked || consumeUntilGestureEnds
    }

    override fun dispose() {
        if (dragLocked) onDragStateChanged(false)
        dragLocked = false
        consumeUntilGestureEnds = false
        needsReboundAfterGesture = false
        // Setting rejected makes further moves ignored until the next ACTION_DOWN. dismissInvoked
        // is left as is, so a dismiss cannot fire twice.
        rejected = true
        dismissAnimationRunning = false
        animator?.cancel()
        animator = null
        updateOffset(0f)
        finishGestureTracking()
    }

    private fun startGesture(event: MotionEvent) {
        // Touches during a dismiss animation are fully consumed and cannot start a new drag. The
        // animation keeps running.
        if (dismissAnimationRunning) {
            dragLocked = false
            rejected = true
            deferredToChild = false
            consumeUntilGestureEnds = true
            activePointerId = event.getPointerId(0)
            recycleVelocityTracker()
            return
        }
        // The running animator is canceled right after this check. If it had left the view offset,
        // the offset is remembered so the view can rebound later.
        needsReboundAfterGesture = currentOffset() > 0f
        animator?.cancel()
        animator = null
        dragLocked = false
        // A down that starts outside targetView rejects the gesture and collects no candidates or
        // tracker.
        rejected = !isPointInside(targetView, event.rawX, event.rawY)
        deferredToChild = false
        consumeUntilGestureEnds = false
        activePointerId = event.getPointerId(0)
        gestureOriginX = event.x
        gestureOriginY = event.y
        lastX = event.x
        moveSampleCount = 0
        horizontalCandidates = if (rejected) {
            emptyList()
        } else {
            viewsAtPoint(targetView, event.rawX, event.rawY)
        }
        recycleVelocityTracker()
        if (!rejected) {
            velocityTracker = VelocityTracker.obtain().also { it.addMovement(event) }
        }
    }

    private fun canConsumeRightSwipe(view: View): Boolean {
        // A supplied predicate replaces every built-in rule below.
        canViewConsumeRightSwipe?.let { return it(view) }
        if (!view.isShown || !view.isEnabled) return false
        if (view is AbsSeekBar) {
            // The minimum progress is read only on API 26 and newer, and is taken as 0 below that.
            val min = if (Build.VERSION.SDK_INT >= 26) view.min else 0
            // A right swipe raises progress in left-to-right layouts and lowers it in
            // right-to-left ones, so the seek bar can take the swipe only while it can still move
            // that way.
            return if (view.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                view.progress > min
            } else {
                view.progress < view.max
            }
        }
        // A direction of -1 asks whether the content can scroll toward its start, which is the
        // direction a rightward finger scrolls it.
        return view.canScrollHorizontally(-1)
    }

    private fun resetOrigin(x: Float, y: Float) {
        gestureOriginX = x
        gestureOriginY = y
        lastX = x
    }

    private fun dispatchCancelEvent(
        source: MotionEvent,
        dispatchCancel: (MotionEvent) -> Unit,
    ) {
        // The callback receives a temporary copy that is recycled right after, so it must not keep
        // the event.
        val cancelEvent = MotionEvent.obtain(source).apply { action = MotionEvent.ACTION_CANCEL }
        dispatchCancel(cancelEvent)
        cancelEvent.recycle()
    }

    private fun rightwardVelocity(event: MotionEvent): Float {
        velocityTracker?.addMovement(event)
        velocityTracker?.computeCurrentVelocity(1000)
        return velocityTracker?.getXVelocity(activePointerId) ?: 0f
    }

    private fun cancelGesture() {
        // A rebound is needed if a drag was active or the view was offset at down. It is skipped
        // while a dismiss animation runs.
        val shouldReboundAfterCancel = dragLocked || needsReboundAfterGesture
        if (dragLocked) {
            dragLocked = false
            onDragStateChanged(false)
        }
        needsReboundAfterGesture = false
        if (shouldReboundAfterCancel && !dismissAnimationRunning) {
            animateTo(targetOffset = 0f, durationMillis = HorizontalSwipeDownDismissDefaults.REBOUND_DURATION_MILLIS)
        }
        consumeUntilGestureEnds = false
        finishGestureTracking()
    }

    private fun finishGestureTracking() {
        activePointerId = MotionEvent.INVALID_POINTER_ID
        moveSampleCount = 0
        horizontalCandidates = emptyList()
        recycleVelocityTracker()
    }

    private fun recycleVelocityTracker() {
        velocityTracker?.recycle()
        velocityTracker = null
    }

    private fun animateTo(targetOffset: Float, durationMillis: Int, dismissWhenFinished: Boolean = false) {
        // The old animator is canceled before the flag is assigned, because its cancel listener
        // may clear dismissAnimationRunning and would otherwise overwrite the new value.
        animator?.cancel()
        dismissAnimationRunning = dismissWhenFinished
        val start = currentOffset()
        // When the view is already at the target, no animator is created, and a dismiss completes
        // immediately.
        if (start == targetOffset) {
            updateOffset(targetOffset)
            if (dismissWhenFinished) {
                dismissAnimationRunning = false
                invokeDismissOnce()
            }
            return
        }
        animator = ValueAnimator.ofFloat(start, targetOffset).apply {
            duration = durationMillis.toLong()
            // A dismiss speeds up as it leaves the screen, while a rebound slows down as it
            // settles.
            interpolator = if (dismissWhenFinished) AccelerateInterpolator() else DecelerateInterpolator()
            addUpdateListener { updateOffset(it.animatedValue as Float) }
            addListener(object : AnimatorListenerAdapter() {
                private var canceled = false

                override fun onAnimationCancel(animation: Animator) {
                    canceled = true
                    if (dismissWhenFinished) dismissAnimationRunning = false
                }

                override fun onAnimationEnd(animation: Animator) {
                    // onAnimationEnd also runs after a cancel, so the canceled flag keeps a
                    // canceled dismiss from calling onDismiss.
                    if (!canceled && dismissWhenFinished) {
                        dismissAnimationRunning = false
                        invokeDismissOnce()
                    }
                }
            })
            start()
        }
    }

    internal fun invokeDismissOnce() {
        if (dismissInvoked) return
        dismissInvoked = true
        onDismiss()
    }

    private fun currentOffset(): Float = offsetProvider?.invoke() ?: targetView.translationY

    private fun dismissOffset(): Float {
        dismissOffsetProvider?.let {
            // Taking the larger value keeps the dismiss animation from moving the view back up.
            return maxOf(it(), currentOffset())
        }
        val targetTop = IntArray(2)
        val rootTop = IntArray(2)
        targetView.getLocationOnScreen(targetTop)
        targetView.rootView.getLocationOnScreen(rootTop)
        // The on-screen top already includes the current offset, so subtracting it gives the
        // untranslated top.
        val currentTop = targetTop[1] - currentOffset()
        val rootBottom = rootTop[1] + targetView.rootView.height
        val offScreenTranslation = rootBottom - currentTop
        // For example, with the root at 0 and 2000 px tall and an untranslated top at 1200, the
        // result is 800. A view 500 px tall then gets 800.
        return maxOf(targetView.height.toFloat(), offScreenTranslation)
    }

    private fun updateOffset(offset: Float) {
        // Negative offsets are clamped to 0, so leftward drags never move the view upward. For
        // example, -30 becomes 0.
        val safeOffset = offset.coerceAtLeast(0f)
        offsetConsumer?.let {
            it(safeOffset)
            return
        }
        targetView.translationY = safeOffset
    }
}
