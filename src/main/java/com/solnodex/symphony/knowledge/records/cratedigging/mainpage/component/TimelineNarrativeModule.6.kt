package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineDetailArgs
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeDayUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeModuleUiModel
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionController
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionEvent
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionState
import com.solnodex.symphony.knowledge.records.timeline.transition.toDerivedUi
import com.solnodex.symphony.common.data.solnodex.bean.items.card.TimelineDayResp

private val TIMELINE_AXIS_TOP_SPACING = 9.dp
private val TIMELINE_AXIS_BOTTOM_SPACING = 11.dp
private val TIMELINE_AXIS_SCREEN_INSET = 20.dp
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
    // Saved across recreation but reset whenever dataKey changes. The day starts at the model's
    // initial day and the card at the first one.
    var selectedDayIndex by rememberSaveable(uiModel.dataKey) { mutableIntStateOf(uiModel.initialDayIndex) }
    var selectedEventIndex by rememberSaveable(uiModel.dataKey) { mutableIntStateOf(0) }
    var largeDialogState by remember { mutableStateOf<TimelineLargeDialogState?>(null) }
    var publishImageCaptureRequest by remember { mutableStateOf<TimelinePublishImageCaptureRequest?>(null) }
    var publishImageCaptureSequence by remember { mutableIntStateOf(0) }
    // Keyed by dataKey, so bounds and switch state from earlier data are dropped with it.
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
    // Uses the window container width, then the root view width, then the display width. The
    // result is at least 1 px, so widths derived from it are never zero.
    val windowScreenWidth = LocalWindowInfo.current.containerSize.width
        .takeIf { it > 0 }
        ?: view.rootView.width.takeIf { it > 0 }
        ?: view.resources.displayMetrics.widthPixels.coerceAtLeast(1)
    val screenWidthPx = windowScreenWidth.toFloat()
    val availableWidth =
        (screenWidthPx - with(density) { TIMELINE_AXIS_SCREEN_INSET.toPx() }).coerceAtLeast(0f)
    val boundarySwitchCommitting =
        interactiveBoundarySwitch?.phase == TimelineInteractiveBoundarySwitchPhase.Committing
    // Without a controller the state stays Idle and derivedUi is null, so no transition-driven
    // lock or fade ever applies.
    val transitionState = if (activeTransitionController != null) {
        val state by activeTransitionController.state.collectAsStateWithLifecycle()
        state
    } else {
        TimelineTransitionState.Idle
    }
    val derivedUi = if (activeTransitionController != null) transitionState.toDerivedUi() else null
    val openedState = transitionState as? TimelineTransitionState.Opened
    // A pending focus counts only for the session that is currently opened. A focus left over from
    // another session is ignored.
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

    // coerceIn throws on an empty range, so uiModel.days must hold at least one day. The same
    // holds for the dismiss restore below.
    val safeDayIndex = selectedDayIndex.coerceIn(uiModel.days.indices)
    val day = uiModel.days[safeDayIndex]
    // The deck shows at most three cards of a day.
    val maxEventIndex = (day.events.size - 1).coerceAtMost(2)
    // A day with no events gives maxEventIndex -1. Raising the upper bound to 0 keeps the range
    // valid, so safeEventIndex is 0. With 5 events the index is capped at 2, and with 1 event at
    // 0.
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

    // Clears every detail-entry, boundary and "more" field in one place. The axis re-anchor tick
    // is bumped so the axis realigns to the current selection.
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

    // Writes the clamped indices back so the saved state matches what is shown, for example after
    // the day list shrinks under the same dataKey.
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
        if (detailEntryLockSequence == 0) return@LaunchedEffect
        delay(1200L)
        releaseDetailEntryState()
    }

    // Applies a pending focus once its session opens, but only if the focused card still exists in
    // that day. Opened and Dismissing both bump the release tick so any deck drag in progress is
    // let go.
    LaunchedEffect(transitionState) {
        val opened = transitionState as? TimelineTransitionState.Opened
        val focus = pendingStack2To3HomeFocus
        if (opened != null && focus != null && focus.sessionId == opened.sessionId) {
            val focusDayIndex = focus.dayIndex.coerceIn(uiModel.days.indices)
            val focusEventIndex = uiModel.days[focusDayIndex].events.indexOfFirst { it.uiKey == focus.focusUiKey }
            if (focusEventIndex >= 0) {
                selectedDayIndex = focusDayIndex
                selectedEventIndex = focusEventIndex
            }
        }
        if (opened != null || transitionState is TimelineTransitionState.Dismissing) {
            deckDragReleaseTick += 1
        }
    }

    // On Dismissing, the home selection is restored from the detail's restore data and all entry,
    // boundary and "more" state is cleared. The focus key falls back to the first card when the
    // key is not in that day.
    LaunchedEffect(transitionState) {
        val dismissingState = transitionState as? TimelineTransitionState.Dismissing ?: return@LaunchedEffect
        if (activeTransitionController == null) return@LaunchedEffect
        val restore = dismissingState.restore
        selectedDayIndex = restore.selectedDayIndex.coerceIn(uiModel.days.indices)
        val restoredEventIndex = uiModel.days.getOrNull(selectedDayIndex)?.events
            ?.indexOfFirst { it.uiKey == restore.selectedFocusKey }
            ?: -1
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
        // Dispatched last, so the controller is only told the home is restored after every local
        // field has been reset.
        activeTransitionController.dispatch(TimelineTransitionEvent.HomeRestored(dismissingState.sessionId))
    }

    // Only an exact 0 from the controller counts as transparent; any partial alpha keeps the
    // chrome shown.
    val chromeTransparent = derivedUi?.timelineChromeAlpha == 0f
    val timelineChromeAlpha by animateFloatAsState(
        targetValue = if (!timelineChromeHidden && !chromeTransparent) 1f else 0f,
        animationSpec = tween(
            durationMillis = 300,
            easing = TIMELINE_DAY_SWITCH_EASING
        ),
        label = "timelineChromeAlpha"
    )
    // The axis stays visible while a "more" entry is pending, even when the rest of the chrome is
    // hidden.
    val timelineAxisAlpha by animateFloatAsState(
        targetValue = if ((timelineChromeHidden || chromeTransparent) && pendingMoreEntry == null) 0f else 1f,
        animationSpec = tween(
            durationMillis = 300,
            easing = TIMELINE_DAY_SWITCH_EASING
        ),
        label = "timelineAxisAlpha"
    )
    val moreDateSlideOutProgress = remember(uiModel.dataKey) { Animatable(0f) }
    // Keyed by sequence, so a new slide-out restarts the animation and clearing it snaps progress
    // back to 0.
    LaunchedEffect(moreDateSlideOut?.sequence) {
        val slideOut = moreDateSlideOut
        if (slideOut == null) {
            moreDateSlideOutProgress.snapTo(0f)
            return@LaunchedEffect
        }
        val initialProgress = slideOut.initialProgress.coerceIn(0f, 1f)
        // Starting from initialProgress lets a slide-out that is already partway through continue
        // instead of restarting.
        moreDateSlideOutProgress.snapTo(initialProgress)
        moreDateSlideOutProgress.animateTo(
            1f,
            tween(
                durationMillis = remainingTimelineSwitchDuration(300, initialProgress),
                easing = TIMELINE_DAY_SWITCH_EASING
            )
        )
    }
    // The effect runs after composition, so for one frame the Animatable can still hold an older
    // value. Flooring at initialProgress keeps the slide-out from jumping backward.
    val moreDateSlideOutValue = moreDateSlideOut
        ?.let { moreDateSlideOutProgress.value.coerceAtLeast(it.initialProgress) }
        ?: 0f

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
                    alpha = timelineChromeAlpha
                }
        ) {
            // Taps are ignored while interaction is locked. With no raw day list there is nothing
            // to open, so the tap asks for more data instead.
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
            // A preview index set during a boundary release overrides the selection, so the axis
            // moves before the deck commits.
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
                        pendingMoreEndpointCarry = null
                        selectedMoreEndpoint = null
                    }
                },
                { _ ->
                    moreEndpointEntryRequest = null
                },
                { dayIndex ->
                    if (dayIndex == safeDayIndex) {
                        onGroupExpand(day)
                    } else if (dayIndex in uiModel.days.indices) {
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
        // While dismissing, no boundary switch or slide-out is passed on, so the deck holds still
        // for the return animation.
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
                    openDetail(eventIndex)
                }
            },
            onDeckAdvance = {
                deckSettleTick++
                if (safeEventIndex < maxEventIndex) {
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
                    boundaryDragTick++
                }
                crossesBoundary
            },
            onBoundaryDragCancel = { interactiveBoundarySwitch = null },
            onBoundaryDragRelease = { _, dragDelta, released ->
                val targetDayIndex = if (dragDelta < 0f) safeDayIndex + 1 else safeDayIndex - 1
                if (!released || targetDayIndex !in uiModel.days.indices) {
                    axisPreviewDayIndex = null
                    false
                } else {
                    boundarySwitchSequence++
                    axisPreviewDayIndex = targetDayIndex
                    // The switch runs in a launched coroutine, after this callback returns. Until
                    // then axisPreviewDayIndex already shows the target day on the axis.
                    coroutineScope.launch {
                        selectedDayIndex = targetDayIndex
                        selectedEventIndex = 0
                        axisPreviewDayIndex = null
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
                        largeDialogState = TimelineLargeDialogState(
                            event = event,
                            sourceBounds = anchor.bounds,
                            sourceCardCovered = false
                        )
                        onCardBarcodeTap(event)
                    } else {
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

    // The request is cleared before the callback runs, so the capture host is released even if the
    // callback starts another publish.
    TimelinePublishImageCaptureHost(publishImageCaptureRequest) { request, imagePath ->
        publishImageCaptureRequest = null
        onPlayMusicTap(request.event, imagePath)
    }
}
