/*
 * Drives a timeline module: a horizontal drag gesture on the date axis, and the composable that
 * owns the day and card selection. The pointer routine hands movement to applyAxisDrag, which lets
 * the list follow the finger for up to half a step and then calls commitStep. On release,
 * finishAxisDrag either commits a step based on fling velocity or calls settleAxisBackToAnchor.
 * These routines share the committing, gestureBlocked, gestureCommitted and dragAccum states, so a
 * step's launched animation and the next gesture see each other's writes. TimelineNarrativeModule
 * keeps selection, dialog, capture and boundary-switch state, derives one interaction lock from
 * it, and restores or refocuses the selection when the optional transition controller reports a
 * change.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.solnodex.symphony.common.data.solnodex.bean.items.card.TimelineDayResp
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineAxisItem
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineDetailArgs
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeDayUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeModuleUiModel
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionController
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionEvent
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionState
import com.solnodex.symphony.knowledge.records.timeline.transition.toDerivedUi
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Follows one pointer from its first down to its release. The enabled flag is read once at the
 * down, so a change during the gesture only takes effect at the next down. Until the touch slop is
 * passed, nothing is consumed. Past it, a mostly vertical move ends the routine without finishing
 * a drag. A mostly horizontal move is consumed from then on, even when canDriveAxisGesture refuses
 * to move the axis, so other handlers do not act on the same drag.
 */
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
    // The Initial pass with requireUnconsumed = false sees the down before child handlers do, even
    // if a child has already consumed it.
    val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
    val pointerId = down.id
    val interactionDisabled = !currentEnabled.readEnabled()
    var pointerTravel = Offset.Zero
    var dragActivated = false
    var followThroughPointerUp = false
    // Cleared before the down sample is added, so velocity left over from an earlier gesture does
    // not affect this one.
    velocityTracker.resetTracking()
    // gestureCommitted means this gesture has already committed a step. Clearing it here lets each
    // gesture commit at most once.
    gestureCommitted.writeGestureCommitted(false)
    // A gesture that starts while a step is still committing is ignored until the next down.
    gestureBlocked.writeGestureBlocked(committing.readCommitting())
    // dragAccum holds the offset this gesture has applied to the list, so a new gesture starts
    // from the anchored position.
    dragAccum.writeDragAccum(0f)
    velocityTracker.addPosition(down.uptimeMillis, down.position)
    try {
        var event = awaitPointerEvent(PointerEventPass.Initial)
        while (true) {
            // Only the pointer that went down is followed; other fingers in the same event are
            // ignored.
            val change = event.changes.firstOrNull { it.id == pointerId }
            // The tracked pointer no longer appears in the event. This is recorded so the finish
            // snaps back instead of reading a fling.
            if (change == null) {
                followThroughPointerUp = true
                break
            }
            // The finger was lifted. Leaving the loop hands the decision to finishAxisDrag when a
            // drag was activated.
            if (!change.pressed) {
                break
            }
            // Movement since the previous event. Events without movement only lead to waiting for
            // the next event.
            val dx = change.positionChange()
            if (dx != Offset.Zero) {
                pointerTravel += dx
                velocityTracker.addPosition(change.uptimeMillis, change.position)
                if (!dragActivated) {
                    // Slop is tested against the total travel since the down, not against the last
                    // delta.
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
                                // The first application passes the whole travel, slop included, so
                                // the list catches up with the finger in one move. For example, a
                                // travel of 12 px against a slop of 8 px moves the list 12 px,
                                // subject to the half-step cap.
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
                            // Consumed even when the axis refused to move, so a blocked or
                            // committed gesture still keeps the horizontal drag from reaching
                            // other handlers.
                            change.consume()
                            dragActivated = true
                        } else {
                            // Vertical intent: the routine returns without consuming, and
                            // finishAxisDrag is skipped because no drag was activated.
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
                        // After activation, only each event's own x delta is added.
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
            // The following event is also taken in the Initial pass, keeping this handler ahead of
            // children for the whole gesture.
            event = awaitPointerEvent(PointerEventPass.Initial)
        }
        // A gesture that never passed slop, or that turned vertical, leaves the axis and dragAccum
        // exactly as they were.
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
        // Inside finally, so cancelling the pointer coroutine also clears the tracker's samples.
        velocityTracker.resetTracking()
    }
}

/**
 * Lets the list follow the finger while the total offset stays inside plus or minus halfStepPx.
 * When the offset reaches either edge, a step is committed. Example: with halfStepPx = 30, a
 * previous offset of 25 and a drag of +10, the offset is clamped to 30, only 5 px are applied (the
 * list scrolls by -5), and commitStep runs with -1, which targets the previous slot. A negative
 * edge targets the next slot.
 */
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
    val accum = (prevAccum + drag).coerceIn(-halfStepPx, halfStepPx)
    // applied is only the part the clamp let through, so dragAccum always equals the total raw
    // delta dispatched in this gesture.
    val applied = accum - prevAccum
    dragAccum.writeDragAccum(accum)
    if (applied != 0f) {
        // dispatchRawDelta scrolls at once, without animation. The sign is inverted so the content
        // moves in the same direction as the finger.
        listState.dispatchRawDelta(-applied)
    }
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
        // Set after the commit so canDriveAxisGesture refuses the rest of this gesture, which
        // limits it to one step.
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

/**
 * True only when the axis was enabled at the down, no step is committing, the gesture did not
 * begin during a commit, and it has not yet committed a step.
 */
private fun canDriveAxisGesture(
    interactionDisabled: Boolean,
    committing: MutableState<Boolean>,
    gestureBlocked: MutableState<Boolean>,
    gestureCommitted: MutableState<Boolean>,
): Boolean = !interactionDisabled &&
    !committing.readCommitting() &&
    !gestureBlocked.readGestureBlocked() &&
    !gestureCommitted.readGestureCommitted()

/**
 * Runs after an activated drag ends. It returns early when the gesture may not drive the axis, for
 * example when a step was already committed mid-drag; the commitStep coroutine then resets
 * dragAccum and scrolls. It also returns early when a commit began elsewhere.
 */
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
    if (!canDriveAxisGesture(
            interactionDisabled = interactionDisabled,
            committing = committing,
            gestureBlocked = gestureBlocked,
            gestureCommitted = gestureCommitted,
        )
    ) {
        return
    }
    // The pointer vanished from the events instead of lifting normally, so no fling is read and
    // the list returns to its anchor.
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
    // Example with flingVelocityPx = 1000: vX = 1500 (finger moving right) gives -1, the previous
    // slot; vX = -1500 gives 1, the next slot; vX = 600 settles back. These directions match the
    // edges in applyAxisDrag.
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

/**
 * Resets dragAccum at once, then animates the list back to the selected slot. A negative selection
 * means nothing is selected; then no scroll runs, but the accumulator is still cleared.
 */
private fun settleAxisBackToAnchor(
    scope: CoroutineScope,
    dragAccum: MutableFloatState,
    currentSelectedAxisPos: State<Int>,
    listState: LazyListState,
    stepPx: Float,
) {
    dragAccum.writeDragAccum(0f)
    val selectedPos = currentSelectedAxisPos.readSelectedPos()
    if (selectedPos >= 0) {
        scope.launch {
            // The selection is read again inside the coroutine, so the animation targets the
            // position that is current when it runs.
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
    // Example: with 5 items, selected 4 and targetDelta 1, the target is clamped to 4. Because the
    // target equals the selection, the list animates back to slot 4 and no date click is reported.
    // If the selection is negative or the list is empty, the target is -1: getOrNull yields null,
    // nothing scrolls or clicks, and the flags are only set and then cleared.
    val items = currentAxisItems.value
    val selected = currentSelectedAxisPos.readSelectedPos()
    val target = if (selected < 0 || items.isEmpty()) -1 else (selected + targetDelta).coerceIn(0, items.lastIndex)
    val targetItem = items.getOrNull(target)
    // A "more" endpoint returns before the flags are set here. The committing and
    // suppressAutoScroll states are passed to openMoreEndpointAtAnchor instead.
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
    // Set synchronously, before the launch, so a pointer event that arrives before the coroutine
    // runs already sees a commit in progress.
    committing.value = true
    suppressAutoScroll.value = true
    launch {
        // The finally block clears both flags whether the animation completes, throws or is
        // cancelled, so the axis is not left locked.
        try {
            dragAccum.writeDragAccum(0f)
            if (target >= 0) listState.animateTimelineAxisScrollToItem(target, stepPx)
            // The click is reported only after the scroll animation returns, and only for a real
            // day that differs from the previous selection.
            if (targetItem is TimelineAxisItem.RealDay && target != selected) {
                currentOnDateClick.value.invoke(targetItem.dayIndex)
            }
        } finally {
            committing.value = false
            suppressAutoScroll.value = false
        }
    }
}

/**
 * Each accessor reads or writes the state's current value at the moment of the call, with no
 * caching, so loop checks see writes made by launched coroutines between events.
 */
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

/**
 * Vertical gaps above and below the date axis.
 */
private val TIMELINE_AXIS_TOP_SPACING = 9.dp
private val TIMELINE_AXIS_BOTTOM_SPACING = 11.dp
/**
 * Horizontal inset subtracted from the screen width when computing the axis width.
 */
private val TIMELINE_AXIS_SCREEN_INSET = 20.dp
/**
 * A cubic Bezier with control points (0,0) and (0.2,1): it starts fast and eases into the end. The
 * chrome fade, the axis fade and the more-date slide-out all use it.
 */
private val TIMELINE_DAY_SWITCH_EASING = CubicBezierEasing(0.0f, 0.0f, 0.2f, 1.0f)

@Composable
fun TimelineNarrativeModule(
    uiModel: TimelineNarrativeModuleUiModel,
    timelineDayRespList: List<TimelineDayResp> = emptyList(),
    modifier: Modifier = Modifier,
    activeTransitionController: TimelineTransitionController? = null,
    onOpenDetail: (TimelineDetailArgs) -> Unit = {},
    onCardTap: (TimelineNarrativeEventUiModel) -> Unit,
    onCardDeepLinkTap: (TimelineNarrativeEventUiModel) -> Unit = {},
    onCardBarcodeTap: (TimelineNarrativeEventUiModel) -> Unit = {},
    onCardPlayTap: (TimelineNarrativeEventUiModel) -> Unit = {},
    onCardNoteTap: (TimelineNarrativeEventUiModel) -> Unit = {},
    onDateTap: (TimelineNarrativeDayUiModel) -> Unit = {},
    onGroupExpand: (TimelineNarrativeDayUiModel) -> Unit = {},
    onLoadMoreTap: () -> Unit = {},
    onCardRelatedTap: (TimelineNarrativeEventUiModel) -> Unit,
    onRelatedItemTap: (TimelineNarrativeEventUiModel, TimelineNarrativeRelatedItemUiModel) -> Unit,
    onPlayMusicTap: (TimelineNarrativeEventUiModel, String?) -> Unit
) {
    // Keyed by dataKey, so the value survives configuration changes but resets to initialDayIndex,
    // and to the first card, when a different data set arrives.
    var selectedDayIndex by rememberSaveable(uiModel.dataKey) { mutableIntStateOf(uiModel.initialDayIndex) }
    var selectedEventIndex by rememberSaveable(uiModel.dataKey) { mutableIntStateOf(0) }
    // Dialog and capture state use plain remember with no key. They outlast a dataKey change but
    // not a recreation of the composable.
    var largeDialogState by remember { mutableStateOf<TimelineLargeDialogState?>(null) }
    var publishImageCaptureRequest by remember { mutableStateOf<TimelinePublishImageCaptureRequest?>(null) }
    var publishImageCaptureSequence by remember { mutableIntStateOf(0) }
    // A new bounds holder is created per data set, so card anchors from old data are not matched
    // against new decks.
    val cardBoundsHolder = remember(uiModel.dataKey) { TimelineCardBoundsHolder() }
    var daySwitchSnapshot by remember(uiModel.dataKey) { mutableStateOf<TimelineDaySwitchSnapshot?>(null) }
    var interactiveBoundarySwitch by remember(uiModel.dataKey) {
        mutableStateOf<TimelineInteractiveBoundarySwitch?>(null)
    }
    var boundaryDragTick by remember(uiModel.dataKey) { mutableIntStateOf(0) }
    var pendingMoreEntry by remember(uiModel.dataKey) {
        mutableStateOf<TimelinePendingMoreEntry?>(null)
    }
    var selectedMoreEndpoint by remember(uiModel.dataKey) { mutableStateOf<TimelineSelectedMoreEndpoint?>(null) }
    var pendingMoreEndpointCarry by remember(uiModel.dataKey) { mutableStateOf<TimelineMoreEndpointCarry?>(null) }
    var moreEndpointEntryRequest by remember(uiModel.dataKey) {
        mutableStateOf<TimelineMoreEndpointEntryRequest?>(null)
    }
    var deckSettleTick by remember(uiModel.dataKey) { mutableIntStateOf(0) }
    var axisReanchorTick by remember(uiModel.dataKey) { mutableIntStateOf(0) }
    var detailEntryLocked by remember(uiModel.dataKey) { mutableStateOf(false) }
    val detailEntryLockSequence by remember(uiModel.dataKey) { mutableIntStateOf(0) }
    var detailFocusUiKey by remember(uiModel.dataKey) { mutableStateOf<String?>(null) }
    var pendingStack2To3HomeFocus by remember(uiModel.dataKey) {
        mutableStateOf<TimelinePendingStack2To3HomeFocus?>(null)
    }
    var selectedCardBounds by remember(uiModel.dataKey) { mutableStateOf<Rect?>(null) }
    var deckDragReleaseTick by remember(uiModel.dataKey) { mutableIntStateOf(0) }
    var timelineChromeHidden by remember(uiModel.dataKey) { mutableStateOf(false) }
    var axisPreviewDayIndex by remember(uiModel.dataKey) { mutableStateOf<Int?>(null) }
    var moreDateSlideOut by remember(uiModel.dataKey) { mutableStateOf<TimelineMoreDateSlideOut?>(null) }
    var boundarySwitchSequence by remember(uiModel.dataKey) { mutableIntStateOf(0) }
    var deckDragOffset by remember(uiModel.dataKey) { mutableFloatStateOf(0f) }
    val density = LocalDensity.current
    val coroutineScope = rememberCoroutineScope()
    val view = LocalView.current
    // Width fallback order: the window container width, then the root view width, then the display
    // metrics width clamped to at least 1. A zero width before layout is therefore not used.
    val windowScreenWidth = LocalWindowInfo.current.containerSize.width
        .takeIf { it > 0 }
        ?: view.rootView.width.takeIf { it > 0 }
        ?: view.resources.displayMetrics.widthPixels.coerceAtLeast(1)
    val screenWidthPx = windowScreenWidth.toFloat()
    val availableWidth =
        (screenWidthPx - with(density) { TIMELINE_AXIS_SCREEN_INSET.toPx() }).coerceAtLeast(0f)
    // Only the Committing phase of a boundary switch counts toward the interaction lock.
    val boundarySwitchCommitting =
        interactiveBoundarySwitch?.phase == TimelineInteractiveBoundarySwitchPhase.Committing
    // Without a controller the module behaves as Idle and derivedUi is null, so neither the
    // derived lock nor the derived chrome alpha applies.
    val transitionState = if (activeTransitionController != null) {
        val state by activeTransitionController.state.collectAsStateWithLifecycle()
        state
    } else {
        TimelineTransitionState.Idle
    }
    val derivedUi = if (activeTransitionController != null) transitionState.toDerivedUi() else null
    val openedState = transitionState as? TimelineTransitionState.Opened
    // True only while the pending focus belongs to the session that is currently opened. It hides
    // the deck cards and holds the selected card.
    val stack2To3FocusActive = openedState != null &&
        pendingStack2To3HomeFocus.let { it != null && it.sessionId == openedState.sessionId }
    val dismissing = transitionState is TimelineTransitionState.Dismissing
    // Any open dialog, capture, detail entry or pending boundary move blocks new interactions.
    val interactionLocked = largeDialogState != null ||
        publishImageCaptureRequest != null ||
        detailEntryLocked ||
        derivedUi?.detailEntryLocked == true ||
        pendingMoreEntry != null ||
        selectedMoreEndpoint != null ||
        boundarySwitchCommitting

    // uiModel.days must not be empty: coerceIn on an empty range throws.
    val safeDayIndex = selectedDayIndex.coerceIn(uiModel.days.indices)
    val day = uiModel.days[safeDayIndex]
    // The deck shows at most three cards of a day.
    val maxEventIndex = (day.events.size - 1).coerceAtMost(2)
    // Example: a day with 5 events has maxEventIndex 2, so a stored index of 4 becomes 2. With no
    // events, maxEventIndex is -1 and coerceAtLeast narrows the range to 0..0, giving index 0.
    val safeEventIndex = selectedEventIndex.coerceIn(0, maxEventIndex.coerceAtLeast(0))
    val deckKey = timelineDeckKey(safeDayIndex, day)

    // Out-of-range indices are ignored. The detail finds the card by its date and ui key.
    fun openDetail(eventIndex: Int) {
        val event = day.events.getOrNull(eventIndex) ?: return
        onOpenDetail(
            TimelineDetailArgs(
                title = uiModel.title,
                selectedDate = day.displayDateRaw,
                selectedEventUiKey = event.uiKey,
                days = timelineDayRespList
            )
        )
    }

    // Clears the detail-entry lock and focus, shows the chrome again, drops every boundary,
    // more-endpoint and slide-out state, and bumps axisReanchorTick so the axis snaps back to the
    // selection.
    fun releaseDetailEntryState() {
        detailEntryLocked = false
        detailFocusUiKey = null
        timelineChromeHidden = false
        interactiveBoundarySwitch = null
        pendingMoreEntry = null
        pendingMoreEndpointCarry = null
        selectedMoreEndpoint = null
        axisReanchorTick++
        moreDateSlideOut = null
        daySwitchSnapshot = null
    }

    // Writes the clamped indices back into saved state. For example, if the data shrinks to 3 days
    // while day 4 is stored, the stored value becomes 2.
    LaunchedEffect(safeDayIndex, safeEventIndex) {
        if (selectedDayIndex != safeDayIndex) {
            selectedDayIndex = safeDayIndex
        }
        if (selectedEventIndex != safeEventIndex) {
            selectedEventIndex = safeEventIndex
        }
    }

    // Safety release in case the detail entry never completes.
    LaunchedEffect(detailEntryLockSequence) {
        // Zero is the initial value, so nothing is released on first composition.
        if (detailEntryLockSequence == 0) return@LaunchedEffect
        // A new sequence value restarts this effect and cancels the pending delay, so the release
        // happens 1200 ms after the latest change.
        delay(1200L)
        releaseDetailEntryState()
    }

    // Refocuses the deck when a session opens with a matching pending focus. Any open or
    // dismissing state also releases an in-progress deck drag.
    LaunchedEffect(transitionState) {
        val opened = transitionState as? TimelineTransitionState.Opened
        val focus = pendingStack2To3HomeFocus
        if (opened != null && focus != null && focus.sessionId == opened.sessionId) {
            val focusDayIndex = focus.dayIndex.coerceIn(uiModel.days.indices)
            // If the focused card is not found in that day, the selection is left unchanged.
            val focusEventIndex = uiModel.days[focusDayIndex].events.indexOfFirst { it.uiKey == focus.focusUiKey }
            if (focusEventIndex >= 0) {
                selectedDayIndex = focusDayIndex
                selectedEventIndex = focusEventIndex
            }
        }
        if (opened != null || transitionState is TimelineTransitionState.Dismissing) {
            // Incremented rather than set, so every open or dismiss produces a new value for the
            // deck to react to.
            deckDragReleaseTick += 1
        }
    }

    LaunchedEffect(transitionState) {
        // Only a dismissal with an active controller restores the home selection.
        val dismissingState = transitionState as? TimelineTransitionState.Dismissing ?: return@LaunchedEffect
        if (activeTransitionController == null) return@LaunchedEffect
        val restore = dismissingState.restore
        // The restored day is clamped into range. The card is then looked up by its focus key
        // within that day.
        selectedDayIndex = restore.selectedDayIndex.coerceIn(uiModel.days.indices)
        val restoredEventIndex = uiModel.days.getOrNull(selectedDayIndex)?.events
            ?.indexOfFirst { it.uiKey == restore.selectedFocusKey }
            ?: -1
        // A focus key that is not found falls back to the first card.
        selectedEventIndex = if (restoredEventIndex < 0) 0 else restoredEventIndex
        detailEntryLocked = false
        detailFocusUiKey = null
        timelineChromeHidden = false
        interactiveBoundarySwitch = null
        axisPreviewDayIndex = null
        pendingMoreEntry = null
        selectedMoreEndpoint = null
        pendingMoreEndpointCarry = null
        moreEndpointEntryRequest = null
        daySwitchSnapshot = null
        moreDateSlideOut = null
        pendingStack2To3HomeFocus = null
        axisReanchorTick += 1
        // Dispatched last, after all transient state has been cleared, so the controller is told
        // the home view is restored only once it matches the restore record.
        activeTransitionController.dispatch(TimelineTransitionEvent.HomeRestored(dismissingState.sessionId))
    }

    // Only a derived alpha of exactly 0 counts as transparent. Partial values keep the chrome
    // visible.
    val chromeTransparent = derivedUi?.timelineChromeAlpha == 0f
    val timelineChromeAlpha by animateFloatAsState(
        targetValue = if (!timelineChromeHidden && !chromeTransparent) 1f else 0f,
        animationSpec = tween(
            durationMillis = 300,
            easing = TIMELINE_DAY_SWITCH_EASING
        ),
        label = "timelineChromeAlpha"
    )
    // The axis stays visible while a more entry is pending, even when the chrome is hidden.
    val timelineAxisAlpha by animateFloatAsState(
        targetValue = if ((timelineChromeHidden || chromeTransparent) && pendingMoreEntry == null) 0f else 1f,
        animationSpec = tween(
            durationMillis = 300,
            easing = TIMELINE_DAY_SWITCH_EASING
        ),
        label = "timelineAxisAlpha"
    )
    // Keyed by dataKey, so a new data set starts the slide-out from 0.
    val moreDateSlideOutProgress = remember(uiModel.dataKey) { Animatable(0f) }
    // Keyed by the slide-out's sequence: a new slide-out restarts the animation, while
    // recompositions with the same sequence do not.
    LaunchedEffect(moreDateSlideOut?.sequence) {
        val slideOut = moreDateSlideOut
        if (slideOut == null) {
            moreDateSlideOutProgress.snapTo(0f)
            return@LaunchedEffect
        }
        val initialProgress = slideOut.initialProgress.coerceIn(0f, 1f)
        // The animation snaps to the starting progress first, then animates to 1 over a duration
        // derived from the progress already made.
        moreDateSlideOutProgress.snapTo(initialProgress)
        moreDateSlideOutProgress.animateTo(
            1f,
            tween(
                durationMillis = remainingTimelineSwitchDuration(300, initialProgress),
                easing = TIMELINE_DAY_SWITCH_EASING
            )
        )
    }
    // Clamped up to the initial progress because the Animatable can still hold an older value
    // until the snap runs. Without an active slide-out the value is 0.
    val moreDateSlideOutValue = moreDateSlideOut
        ?.let { moreDateSlideOutProgress.value.coerceAtLeast(it.initialProgress) }
        ?: 0f

    // The pager gesture guard is applied before the caller's modifier, so it wraps whatever the
    // caller adds.
    Column(
        modifier = Modifier
            .timelineParentPagerGestureGuard()
            .then(modifier)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .timelineHorizontalIntentConsumeGuard()
                .graphicsLayer {
                    // Reading the alpha inside the graphicsLayer block applies the fade in the
                    // layer phase, without recomposing the title.
                    alpha = timelineChromeAlpha
                }
        ) {
            // Title taps are ignored while locked. With no day responses they request more data;
            // otherwise they open the detail on the current card.
            CrateDiggingModuleTitleComponent(uiModel.title, 0.dp) {
                if (!interactionLocked) {
                    if (timelineDayRespList.isEmpty()) {
                        onLoadMoreTap()
                    } else {
                        openDetail(safeEventIndex)
                    }
                }
            }
        }
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(TIMELINE_AXIS_TOP_SPACING)
                .timelineHorizontalIntentConsumeGuard()
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .graphicsLayer {
                    alpha = timelineAxisAlpha
                }
        ) {
            // The axis shows the preview day during a boundary release and otherwise the safe
            // selection. It is enabled only while no interaction lock holds.
            TimelineDateAxis(
                uiModel.days,
                axisPreviewDayIndex ?: safeDayIndex,
                uiModel.initialDayIndex,
                !interactionLocked,
                pendingMoreEntry?.targetDayIndex,
                selectedMoreEndpoint?.leading,
                axisReanchorTick,
                moreEndpointEntryRequest,
                { _ ->
                    if (interactiveBoundarySwitch == null) {
                        // The endpoint selection and carry are dropped only when no boundary
                        // switch is in progress.
                        pendingMoreEndpointCarry = null
                        selectedMoreEndpoint = null
                    }
                },
                { _ ->
                    moreEndpointEntryRequest = null
                },
                { dayIndex ->
                    if (dayIndex == safeDayIndex) {
                        // Tapping the current day expands its group. Tapping another valid day
                        // switches to it, and out-of-range indices are ignored.
                        onGroupExpand(day)
                    } else if (dayIndex in uiModel.days.indices) {
                        // All switch and more-endpoint state is cleared before the new day is
                        // selected, so no stale transition plays on it.
                        interactiveBoundarySwitch = null
                        selectedMoreEndpoint = null
                        pendingMoreEndpointCarry = null
                        moreEndpointEntryRequest = null
                        daySwitchSnapshot = null
                        selectedDayIndex = dayIndex
                        selectedEventIndex = 0
                        onDateTap(uiModel.days[dayIndex])
                    }
                },
                { _ ->
                    moreEndpointEntryRequest = null
                    // Reports a note tap for the current card, if the day has one at that index.
                    day.events.getOrNull(safeEventIndex)?.let { onCardNoteTap(it) }
                }
            )
        }
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(TIMELINE_AXIS_BOTTOM_SPACING)
                .timelineHorizontalIntentConsumeGuard()
        )
        // While dismissing, no boundary switch or slide-out is passed, so the deck shows the
        // restored day without transitions.
        TimelineDateSwitchContent(
            day = day,
            selectedEventIndex = safeEventIndex,
            daySwitchSnapshot = daySwitchSnapshot,
            interactiveBoundarySwitch = if (dismissing) null else interactiveBoundarySwitch,
            moreDateSlideOut = if (dismissing) null else moreDateSlideOut,
            moreDateSlideOutProgress = moreDateSlideOutValue,
            screenWidthPx = screenWidthPx,
            holdSelectedCard = dismissing || stack2To3FocusActive,
            selectedCardTop = cardBoundsHolder.selectedFor(deckKey)?.bounds?.top,
            onSelectedCardBoundsChange = { bounds -> selectedCardBounds = bounds },
            onDeckDragOffsetChange = { offset -> deckDragOffset = offset },
            onCardClick = { eventIndex ->
                if (pendingMoreEntry == null && daySwitchSnapshot == null) {
                    // Card clicks are ignored while a more entry is pending or a day-switch
                    // snapshot is showing.
                    openDetail(eventIndex)
                }
            },
            onDeckAdvance = {
                deckSettleTick++
                if (safeEventIndex < maxEventIndex) {
                    // Advances to the next card. From the last shown card it moves to the first
                    // card of the next day. On the last card of the last day, only deckSettleTick
                    // changes.
                    selectedEventIndex = safeEventIndex + 1
                } else if (safeDayIndex < uiModel.days.lastIndex) {
                    selectedDayIndex = safeDayIndex + 1
                    selectedEventIndex = 0
                }
            },
            onDeckDrag = { dragDelta ->
                deckDragOffset = dragDelta
                interactiveBoundarySwitch == null && pendingMoreEntry == null
            },
            deckDragReleaseTick = deckDragReleaseTick,
            onBoundaryDrag = { eventIndex, dragDelta ->
                val crossesBoundary =
                    (eventIndex >= maxEventIndex && dragDelta < 0f && safeDayIndex < uiModel.days.lastIndex) ||
                        (eventIndex <= 0 && dragDelta > 0f && safeDayIndex > 0)
                if (crossesBoundary) {
                    // Example: with maxEventIndex 2, a drag of -40 on card 2 of day 1 out of 4
                    // crosses to the next day, while the same drag on the last day does not. Each
                    // crossing report increments the counter.
                    boundaryDragTick++
                }
                crossesBoundary
            },
            onBoundaryDragCancel = { interactiveBoundarySwitch = null },
            onBoundaryDragRelease = { _, dragDelta, released ->
                val targetDayIndex = if (dragDelta < 0f) safeDayIndex + 1 else safeDayIndex - 1
                if (!released || targetDayIndex !in uiModel.days.indices) {
                    // A cancelled release, or one toward a day out of range, clears the preview
                    // and reports that no switch happened.
                    axisPreviewDayIndex = null
                    false
                } else {
                    boundarySwitchSequence++
                    axisPreviewDayIndex = targetDayIndex
                    coroutineScope.launch {
                        selectedDayIndex = targetDayIndex
                        selectedEventIndex = 0
                        axisPreviewDayIndex = null
                        // After the selection moves, the axis is re-anchored and the preview
                        // cleared, so the axis follows the real selection again.
                        axisReanchorTick++
                    }
                    true
                }
            },
            interactionLocked = interactionLocked,
            detailFocusUiKey = detailFocusUiKey,
            coveredCardUiKey = largeDialogState?.takeIf { it.sourceCardCovered }?.event?.uiKey,
            switchDurationMillis = 300,
            onCardAnchorChange = { uiKey, anchor -> cardBoundsHolder.update(deckKey, uiKey, anchor) },
            onSelectedCardAnchorChange = { anchor -> cardBoundsHolder.updateSelected(deckKey, anchor) },
            cardsVisible = !stack2To3FocusActive,
            onCardDeepLinkTap = onCardDeepLinkTap,
            onCardLongPress = { event, anchor ->
                if (!interactionLocked) {
                    if (event.largeCardUiModel != null) {
                        // Cards with a large-card model open the dialog from their anchor bounds,
                        // with the source card still uncovered.
                        largeDialogState = TimelineLargeDialogState(
                            event = event,
                            sourceBounds = anchor.bounds,
                            sourceCardCovered = false
                        )
                        onCardBarcodeTap(event)
                    } else {
                        // Cards without a large-card model are reported as plain taps instead.
                        onCardTap(event)
                    }
                }
            },
            onCardRelatedTap = onCardRelatedTap,
            onRelatedItemTap = onRelatedItemTap,
            onPublishTap = { event ->
                publishImageCaptureSequence += 1
                publishImageCaptureRequest = TimelinePublishImageCaptureRequest(
                    event = event,
                    sequence = publishImageCaptureSequence
                )
            }
        )
    }

    // The dialog appears only when a dialog state exists and its event has a large-card model.
    val dialogState = largeDialogState
    if (dialogState != null) {
        val event = dialogState.event
        val largeCardUiModel = event.largeCardUiModel
        if (largeCardUiModel != null) {
            // Expanding the dialog covers the source card. The dialog reports no reveal, so the
            // cover ends with the dialog.
            TimelineNarrativeLargeCardDialog(
                largeCardUiModel,
                { largeDialogState = null },
                anchorBounds = dialogState.sourceBounds,
                narrativeCard = event.cardUiModel,
                onExpand = {
                    if (largeDialogState?.event == event) {
                        // Applied only if the dialog still shows this event, so a late expand from
                        // an earlier dialog cannot cover another card.
                        largeDialogState = dialogState.copy(sourceCardCovered = true)
                    }
                },
                onClose = { largeDialogState = null },
                onReply = {
                    publishImageCaptureSequence += 1
                    publishImageCaptureRequest = TimelinePublishImageCaptureRequest(
                        event = event,
                        sequence = publishImageCaptureSequence
                    )
                },
                onRelatedClick = { item -> onRelatedItemTap(event, item) }
            )
        }
    }

    // The request is cleared before onPlayMusicTap runs, which lifts the interaction lock that the
    // pending capture held.
    TimelinePublishImageCaptureHost(publishImageCaptureRequest) { request, imagePath ->
        publishImageCaptureRequest = null
        onPlayMusicTap(request.event, imagePath)
    }
}
