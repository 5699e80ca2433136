/*
 * Renders a timeline detail page and runs the entry steps that a transition overlay drives through
 * the entryPhase argument and the callbacks. TimelineDetailScreen collects uiState and readyState
 * from the view model. It shows a full-page loading or error page while no day is loaded, and
 * otherwise hands everything to TimelineDetailList. TimelineDetailList builds a LazyColumn of
 * sticky day headers, event rows and optional top and bottom state items. A chain of
 * LaunchedEffects then takes the selected card through the Idle, Skeleton, Revealing and Settling
 * phases, pinning, revealing and aligning it, and calls back after each step. The same list state
 * is shared by the paging collector, the today shortcut and the large-card dialog and
 * publish-capture host, so their calls can interleave.
 */
package com.solnodex.symphony.knowledge.records.timeline

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.solnodex.common.ui.button.DynaButton
import com.solnodex.common.ui.button.DynaButtonSize
import com.solnodex.common.ui.button.DynaButtonVariant
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.titlebar.DynaTitleBar
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.common.ui.widget.compose.PageStateContent
import com.solnodex.common.ui.widget.pagestate.PageAction
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.log.LogLevel
import com.solnodex.symphony.R
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeDayUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.TimelineNarrativeRelatedItemUiModel
import com.solnodex.symphony.knowledge.records.timeline.transition.PostSettlePolicy
import com.solnodex.symphony.widget.RecordAddWantGuidManager
import kotlinx.coroutines.delay
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalDensity
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.TimelineNarrativeLargeCardDialog
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.TimelinePublishImageCaptureHost
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.TimelinePublishImageCaptureRequest
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

private const val CORRECT_EPSILON_PX = 1f
private val TimelineDayHeaderHeight = 46.dp
private val TimelineDayHeaderMarkerHeight = 30.dp
private val TimelineDayHeaderHorizontalPadding = 20.dp
private val TimelineDayHeaderMarkerWidth = 2.dp
private val TimelineEventCardHeight = TimelineDetailCardMetrics.CardHeight
internal val TimelineEventRowTopSpacing = TimelineDetailCardMetrics.RowTopSpacing
/**
 * Each event item reserves the top spacing above its card, so one row is the card height plus that
 * spacing.
 */
private val TimelineEventRowHeight = TimelineEventCardHeight + TimelineEventRowTopSpacing
internal val TimelineListTopPadding = 12.dp
internal val TimelineModuleSpacing = 28.dp
internal val TimelineBottomTerminalPadding = 28.dp
private val TimelineTerminalTextHeight = 40.dp

// The rail runs through the centre of the day-header marker.
private val TimelineRailX = TimelineDayHeaderHorizontalPadding + TimelineDayHeaderMarkerWidth / 2
/**
 * The content reveal lasts 300 ms. The placeholder reveal waits 200 ms and then fades in over 400
 * ms, so placeholders reach full opacity about 600 ms after the entry effect starts.
 */
private const val TIMELINE_CONTENT_REVEAL_DURATION_MILLIS = 300
private const val TIMELINE_PLACEHOLDER_REVEAL_DELAY_MILLIS = 200L
private const val TIMELINE_PLACEHOLDER_REVEAL_DURATION_MILLIS = 400
private val TimelineRailDashLength = 3.dp
private val TimelineRailGapLength = 4.dp

/**
 * A 400 ms tween whose curve starts fast and ends slowly, used when the residual pin offset is
 * animated back to zero.
 */
private val TIMELINE_DETAIL_SETTLE_SPEC: TweenSpec<Float> = tween<Float>(
    durationMillis = 400,
    easing = CubicBezierEasing(0f, 0f, 0.2f, 1f),
)

/**
 * Draws a fixed 46 dp day header with a 2 dp brand marker and two single-line texts. The alpha is
 * applied to the inner Row, not to the Box, so the background stays opaque while the marker and
 * texts fade; this matters for a sticky header that covers rows scrolling beneath it.
 */
@Composable
internal fun TimelineDayHeader(
    model: TimelineNarrativeDayUiModel,
    modifier: Modifier = Modifier,
    backgroundColor: Color = DynaColors.surfaceBg1,
    alpha: Float = 1f,
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(TimelineDayHeaderHeight)
            .background(backgroundColor),
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = TimelineDayHeaderHorizontalPadding)
                .graphicsLayer(alpha = alpha),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(TimelineDayHeaderMarkerWidth, TimelineDayHeaderMarkerHeight)
                    .background(DynaColors.brand1),
            )

            Spacer(modifier = Modifier.width(8.dp))

            // The negative spacing pulls the day text and the date text 2 dp closer than their
            // line boxes would put them.
            Column(
                verticalArrangement = Arrangement.spacedBy((-2).dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = model.dayText,
                    color = DynaColors.primary,
                    maxLines = 1,
                    style = DynaTextStyles.tabSmallSelected.composeStyle,
                )
                Text(
                    text = model.dateText,
                    color = DynaColors.tertiary,
                    maxLines = 1,
                    style = DynaTextStyles.bodySmall.composeStyle,
                )
            }
        }
    }
}

/**
 * Shows the today button with a slide and a fade. The slide offsets are a fixed 72 pixels below
 * the button's place, whatever its measured height.
 */
@Composable
private fun TodayShortcut(modifier: Modifier, visible: Boolean, onClick: () -> Unit) {
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = slideInVertically(initialOffsetY = { 72 }) + fadeIn(),
        exit = slideOutVertically(targetOffsetY = { 72 }) + fadeOut(),
    ) {
        val context = LocalContext.current
        DynaButton(
            text = context.getString(R.string.crate_digging_timeline_today),
            variant = DynaButtonVariant.FilledGray,
            size = DynaButtonSize.Small,
            onClick = onClick,
        )
    }
}

/**
 * Picks between a full-page loading state, a full-page error state and the day list. It also owns
 * the placeholder fade-in, the debug phase trace and the add-to-want guide popup, and it passes
 * every event callback and entry-phase callback through to TimelineDetailList unchanged.
 */
@Composable
internal fun TimelineDetailScreen(
    model: TimelineDetailViewModel,
    onClose: () -> Unit,
    onEventSelect: (TimelineNarrativeEventUiModel) -> Unit,
    onEventOpen: (TimelineNarrativeEventUiModel) -> Unit = {},
    onEventMore: (TimelineNarrativeEventUiModel) -> Unit = {},
    onEventDismiss: (TimelineNarrativeEventUiModel) -> Unit,
    onRelatedClick: (TimelineNarrativeEventUiModel, TimelineNarrativeRelatedItemUiModel) -> Unit,
    onEventNote: (TimelineNarrativeEventUiModel, String?) -> Unit,
    headerInset: Float? = null,
    onRailBounds: (Rect) -> Unit = {},
    onBodyBounds: (Rect) -> Unit = {},
    entryPhase: TimelineEntryPhase = TimelineEntryPhase.Idle,
    settlePolicy: PostSettlePolicy? = null,
    isReadOnly: Boolean = false,
    anchorEventId: String? = null,
    isTransparent: Boolean = false,
    contentAlpha: Float? = null,
    onRetry: () -> Unit = {},
    onHeaderAction: () -> Unit = {},
    onFooterAction: () -> Unit = {},
    diagnosticSessionId: Long? = null,
) {
    val uiState by model.uiState.collectAsStateWithLifecycle()
    val readyState by model.readyState.collectAsStateWithLifecycle()
    val view = LocalView.current
    // The manager instance is remembered once, so the effect and the dispose hook below are keyed
    // on the same object.
    val addWantGuidManager = remember { RecordAddWantGuidManager.getInstance() }
    // A new Animatable is created for each anchorEventId. It starts fully shown when the page
    // opens in Idle and hidden for any transition phase. entryPhase is read only when it is
    // created, so a later phase change does not reset it.
    val placeholderReveal = remember(anchorEventId) {
        Animatable(if (entryPhase == TimelineEntryPhase.Idle) 1f else 0f)
    }
    // For a non-Idle entry, the placeholders wait 200 ms and then animate from 0 to 1 over 400 ms
    // with ease-out. An Idle entry leaves the value at 1 and animates nothing.
    LaunchedEffect(anchorEventId) {
        if (entryPhase != TimelineEntryPhase.Idle) {
            delay(TIMELINE_PLACEHOLDER_REVEAL_DELAY_MILLIS)
            placeholderReveal.animateTo(
                targetValue = 1f,
                animationSpec = tween(durationMillis = TIMELINE_PLACEHOLDER_REVEAL_DURATION_MILLIS, easing = EaseOut),
            )
        }
    }
    // This alpha goes to the list as localAlpha, and each item content receives it as
    // placeholderAlpha.
    val placeholderAlpha = timelineDetailPlaceholderAlpha(
        entryPhase = entryPhase,
        contentPhase = uiState.contentPhase,
        revealAlpha = placeholderReveal.value,
    )
    // Debug trace of the entry phase; only logs when a diagnostic session is set.
    LaunchedEffect(diagnosticSessionId, entryPhase, readyState, uiState.aroundLoaded) {
        if (diagnosticSessionId == null) return@LaunchedEffect
        if (!DynaLog.shouldLog(LogLevel.DEBUG)) return@LaunchedEffect
        // The message is built only after both guards pass, so nothing is formatted when logging
        // is off or no session is set.
        val entry =
            "entryPhase=$entryPhase ready=$readyState aroundLoaded=${uiState.aroundLoaded} contentPhase=${uiState.contentPhase}"
        DynaLog.log(
            LogLevel.DEBUG,
            "Timeline2To3",
            "uptimeMs=${System.nanoTime() / 1_000_000L} session=${diagnosticSessionId ?: "-"} area=detail action=phase${if (entry.isBlank()) "" else " $entry"}",
        )
    }
    // The same colour is given to the list and the sticky day headers, so headers match the page
    // in both transparent and opaque modes.
    val backgroundColor = if (isTransparent) DynaColors.transparent else DynaColors.surfaceBg1
    // Shows the add-to-want guide whenever the view model requests it.
    LaunchedEffect(model, view, addWantGuidManager) {
        model.showAddWantGuid.collect {
            // Each emission re-shows the guide anchored to the current view. The collection
            // restarts if the model, view or manager changes.
            addWantGuidManager.show(view, 0, 98, it)
        }
    }
    // The popup window is dismissed when this screen leaves composition, so it cannot stay
    // attached after the page is gone.
    DisposableEffect(addWantGuidManager) {
        onDispose { addWantGuidManager.dismissPopupWindow() }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor),
    ) {
        // The full-page states are used only while no day is loaded. Once any day exists, loading
        // shows in the list's top and bottom state items and an Error state still renders the
        // list.
        when {
            uiState.pageState == TimelineDetailPageState.Loading && uiState.days.isEmpty() -> {
                TimelineDetailStatePage(
                    title = uiState.title,
                    onBack = onClose,
                    content = {
                        PageStateContent(PageState.Loading())
                    },
                )
            }

            uiState.pageState == TimelineDetailPageState.Error && uiState.days.isEmpty() -> {
                TimelineDetailStatePage(
                    title = uiState.title,
                    onBack = onClose,
                    content = {
                        PageStateContent(PageState.Error("加载失败", PageAction.retry { onClose() }))
                    },
                )
            }

            else -> {
                // uiState.title is passed separately as the list title. contentAlpha goes through
                // as baseAlpha, and the placeholder alpha computed above goes through as
                // localAlpha.
                TimelineDetailList(
                    uiState = uiState,
                    title = uiState.title,
                    onClose = onClose,
                    onLoadMore = model::loadMore,
                    onEventSelect = onEventSelect,
                    onEventOpen = onEventOpen,
                    onEventMore = onEventMore,
                    onEventDismiss = onEventDismiss,
                    onRelatedClick = onRelatedClick,
                    onEventNote = onEventNote,
                    headerInset = headerInset,
                    onRailBounds = onRailBounds,
                    onBodyBounds = onBodyBounds,
                    entryPhase = entryPhase,
                    settlePolicy = settlePolicy,
                    anchorEventId = anchorEventId,
                    isReadOnly = isReadOnly,
                    localAlpha = placeholderAlpha,
                    backgroundColor = backgroundColor,
                    readyState = readyState,
                    baseAlpha = contentAlpha,
                    onRetry = onRetry,
                    onHeaderAction = onHeaderAction,
                    onFooterAction = onFooterAction,
                    diagnosticSessionId = diagnosticSessionId,
                )
            }
        }
    }
}

/**
 * Wraps a state widget under the title bar, centred in the remaining space with 20 dp side and 16
 * dp vertical padding.
 */
@Composable
private fun TimelineDetailStatePage(
    title: String,
    onBack: () -> Unit,
    content: @Composable () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Transparent),
    ) {
        DynaTitleBar(
            title = title,
            onBackClick = onBack,
        )
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 20.dp, vertical = 16.dp),
            contentAlignment = Alignment.Center,
        ) {
            content()
        }
    }
}

/**
 * The day list of the detail page: sticky day headers, event rows, the top/bottom load states,
 * paging at either end, the today shortcut, and the entry steps the transition overlay waits for
 * (target slot geometry, alignment, content reveal, settle).
 */
@Composable
@Suppress("LongParameterList", "LongMethod")
private fun TimelineDetailList(
    uiState: TimelineDetailUiState,
    title: String,
    onClose: () -> Unit,
    onLoadMore: (TimelinePageDirection) -> Unit,
    onEventSelect: (TimelineNarrativeEventUiModel) -> Unit,
    onEventOpen: (TimelineNarrativeEventUiModel) -> Unit,
    onEventMore: (TimelineNarrativeEventUiModel) -> Unit,
    onEventDismiss: (TimelineNarrativeEventUiModel) -> Unit,
    onRelatedClick: (TimelineNarrativeEventUiModel, TimelineNarrativeRelatedItemUiModel) -> Unit,
    onEventNote: (TimelineNarrativeEventUiModel, String?) -> Unit,
    headerInset: Float?,
    onRailBounds: (Rect) -> Unit,
    onBodyBounds: (Rect) -> Unit,
    entryPhase: TimelineEntryPhase,
    settlePolicy: PostSettlePolicy?,
    anchorEventId: String?,
    isReadOnly: Boolean,
    localAlpha: Float,
    backgroundColor: Color,
    readyState: TimelineDetailReadyState,
    baseAlpha: Float?,
    onRetry: () -> Unit,
    onHeaderAction: () -> Unit,
    onFooterAction: () -> Unit,
    diagnosticSessionId: Long?,
) {
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    val days = uiState.days
    // The top state item exists only when days are loaded and the list is either loading earlier
    // pages or has none left. For example, with hasMoreBefore true and isLoadingBefore false there
    // is no top item, so the first day header is at index 0 rather than 1. showTopState is passed
    // to every day-index calculation below.
    val showTopState = days.isNotEmpty() && (uiState.isLoadingBefore || !uiState.hasMoreBefore)
    val showBottomState = days.isNotEmpty() && (uiState.isLoadingAfter || !uiState.hasMoreAfter)
    // These holders let long-running effects read the current days, state and extra-item flags
    // without being restarted on each change.
    val latestDays = rememberUpdatedState(days)
    val latestUiState = rememberUpdatedState(uiState)
    val latestTopExtraItem = rememberUpdatedState(showTopState)
    val latestBottomExtraItems = rememberUpdatedState(showBottomState)
    val latestOnLoadMore by rememberUpdatedState(onLoadMore)
    // A stable wrapper that always calls the newest onLoadMore, so the paging collector and the
    // today navigation never hold a stale callback.
    val loadMore: (TimelinePageDirection) -> Unit = { latestOnLoadMore(it) }
    // Set before a today navigation is launched and passed to both the navigation and the paging
    // collector. It also stops a second tap from starting another navigation.
    val todayNavigationInProgress = remember { mutableStateOf(false) }
    // A one-slot holder shared by the today navigation and the paging collector. Writing to it
    // does not trigger recomposition.
    val explicitlyDispatchedPaging =
        remember { arrayOfNulls<Pair<TimelinePagingBoundary, Set<TimelinePageDirection>>>(1) }
    // This state and the three below are keyed on anchorEventId, so each new anchor starts with no
    // measurement, generation 0, no residual offset and a fresh reveal.
    val selectedCardMeasurement = remember(anchorEventId) { mutableStateOf<TimelineSelectedCardMeasurement?>(null) }
    val measurementGeneration = remember(anchorEventId) { mutableIntStateOf(0) }
    // The residual offset is applied as the list's translationY and handed to pinCardVisual, which
    // can shift the whole list visually without scrolling it.
    val residualOffset = remember(anchorEventId) { Animatable(0f) }
    val contentReveal = remember(anchorEventId) {
        Animatable(if (entryPhase == TimelineEntryPhase.Idle) 1f else 0f)
    }
    val largeDialogState = remember { mutableStateOf<TimelineDetailLargeDialogState?>(null) }
    val publishCaptureRequest = remember { mutableStateOf<TimelinePublishImageCaptureRequest?>(null) }
    val publishCaptureSequence = remember { mutableIntStateOf(0) }
    // Kept up to date from onGloballyPositioned and used by pinCardVisual to turn window positions
    // into list-relative ones.
    var listTopInWindowPx by remember { mutableIntStateOf(0) }
    val ready = readyState as? TimelineDetailReadyState.Ready
    // While locked, user scrolling is disabled, the today shortcut is hidden and item content is
    // told to ignore input. Programmatic scrolls still run.
    val inputLocked = isReadOnly || largeDialogState.value != null

    // Where the selected event sits in the list and under which key.
    fun selectedItem(): Pair<String, Int>? {
        // Returns null unless readyState is Ready and both the day and event indices are inside
        // the loaded days. The index skips the day header with +1; for example, a header at item 3
        // with eventIndex 2 gives item 6. The key is built the same way as the items() key below,
        // and the two must stay equal for pinning to find the row.
        val target = ready ?: return null
        val day = days.getOrNull(target.dayIndex) ?: return null
        val event = day.events.getOrNull(target.eventIndex) ?: return null
        val key = timelineEventItemKey(day.displayDateRaw, event.uiKey, target.eventIndex)
        return key to timelineDayItemIndex(days, target.dayIndex, showTopState) + 1 + target.eventIndex
    }

    // Pins the selected card's top to targetTopPx through pinCardVisual. It returns null when
    // there is no selected item, and the align step treats any non-null result as success.
    suspend fun pinSelected(targetTopPx: Float, reason: String): TimelineCardPinResolution? {
        val (key, index) = selectedItem() ?: return null
        // The card sits below the row's top spacing inside its item.
        val rowTopSpacingPx = with(density) { TimelineEventRowTopSpacing.toPx() }
        return pinCardVisual(
            listState, listTopInWindowPx, diagnosticSessionId, rowTopSpacingPx, null,
            residualOffset, key, index, targetTopPx, reason,
        )
    }

    // A page opened without the transition starts at the selected event.
    var idleAnchorApplied by remember(anchorEventId) { mutableStateOf(false) }
    // Scrolls to the selected event once per anchor, and only for an Idle entry. The flag is set
    // only after selectedItem succeeds, so a page that is not yet Ready retries when ready
    // changes. Once set, later ready changes never scroll again.
    LaunchedEffect(ready, entryPhase) {
        if (entryPhase != TimelineEntryPhase.Idle || idleAnchorApplied) return@LaunchedEffect
        val (_, index) = selectedItem() ?: return@LaunchedEffect
        idleAnchorApplied = true
        listState.scrollToItem(index)
    }

    // Skeleton: bring the selected slot to the scroll anchor, then report its geometry.
    var anchorPinned by remember(anchorEventId) { mutableStateOf(false) }
    // The key uses a Skeleton boolean, so moves between other phases do not restart this effect. A
    // null headerInset skips the pin but still marks the anchor as pinned.
    LaunchedEffect(ready, entryPhase == TimelineEntryPhase.Skeleton, headerInset) {
        if (entryPhase != TimelineEntryPhase.Skeleton || ready == null) return@LaunchedEffect
        headerInset?.let { pinSelected(it, "skeleton_anchor") }
        anchorPinned = true
    }
    // Written by the item content through selectedCardMeasurementState when the selected card is
    // measured.
    val measurement = selectedCardMeasurement.value
    // Rail bounds are reported only in Skeleton, after the pin step and once a measurement exists.
    // They are reported again whenever the measurement changes while still in Skeleton.
    LaunchedEffect(measurement, entryPhase, anchorPinned) {
        if (entryPhase == TimelineEntryPhase.Skeleton && anchorPinned && measurement != null) {
            onRailBounds(measurement.rect)
        }
    }
    // Aligning (a landing top is known while still in the skeleton): pin the slot to it.
    LaunchedEffect(baseAlpha, entryPhase == TimelineEntryPhase.Skeleton) {
        // baseAlpha is read here as a target top in pixels. Null means no alignment is requested,
        // and any other phase ends the effect.
        val landingTop = baseAlpha ?: return@LaunchedEffect
        if (entryPhase != TimelineEntryPhase.Skeleton) return@LaunchedEffect
        if (pinSelected(landingTop, "align") != null) {
            // After a successful pin, waits for the next frame before calling onRetry, so the
            // callback comes after the pinned layout has been through a frame.
            withFrameNanos { }
            onRetry()
        }
    }
    // Revealing: the other cards fade in, then the overlay is told the content is shown.
    LaunchedEffect(entryPhase == TimelineEntryPhase.Revealing) {
        if (entryPhase != TimelineEntryPhase.Revealing) return@LaunchedEffect
        // Fades the other cards from 0 to 1 over 300 ms. onHeaderAction runs only after the
        // animation finishes; if the phase leaves Revealing first, the effect is cancelled and the
        // callback is not made.
        contentReveal.animateTo(1f, tween(TIMELINE_CONTENT_REVEAL_DURATION_MILLIS))
        onHeaderAction()
    }
    // Settling: the residual pin offset returns to zero and the list aligns to the asked edge.
    LaunchedEffect(entryPhase == TimelineEntryPhase.Settling, settlePolicy) {
        if (entryPhase != TimelineEntryPhase.Settling) return@LaunchedEffect
        // Snapping to 1 makes sure the content is fully shown even if the Revealing step was
        // skipped or cancelled.
        contentReveal.snapTo(1f)
        // The plan is chosen from the current residual offset, which then stays put, jumps to 0 or
        // animates to 0 with the settle tween.
        when (timelineOffsetNormalizationPlan(residualOffset.value)) {
            TimelineOffsetNormalizationPlan.NoOp -> Unit
            TimelineOffsetNormalizationPlan.SnapToZero -> residualOffset.snapTo(0f)
            TimelineOffsetNormalizationPlan.AnimateToZero ->
                residualOffset.animateTo(0f, TIMELINE_DETAIL_SETTLE_SPEC)
        }
        // Re-evaluates whenever the latest uiState or the item count changes, and suspends until a
        // resolved plan appears. Pending page loads can therefore delay the edge alignment and the
        // onFooterAction call. latestUiState is read because this effect is not keyed on uiState.
        val plan = snapshotFlow {
            val state = latestUiState.value
            timelineEdgeAlignmentPlan(
                settlePolicy ?: PostSettlePolicy.None,
                TimelineEdgeAlignmentInput(
                    state.aroundLoaded, state.isLoadingBefore, state.isLoadingAfter,
                    state.hasMoreBefore, state.hasMoreAfter,
                ),
                listState.layoutInfo.totalItemsCount,
            )
        }.first { it.isResolved() }
        when (plan) {
            TimelineEdgeAlignmentPlan.AlignTop -> listState.animateScrollToItem(0)
            // coerceAtLeast keeps the target valid for an empty list: a count of 0 gives -1, which
            // is raised to 0.
            TimelineEdgeAlignmentPlan.AlignBottom ->
                listState.animateScrollToItem((listState.layoutInfo.totalItemsCount - 1).coerceAtLeast(0))
            else -> Unit
        }
        // Called after any edge scroll has finished, or straight away when the plan needs no
        // scroll.
        onFooterAction()
    }

    // Paging: each change of the visible boundary may load the next page at either end.
    LaunchedEffect(listState, entryPhase) {
        // Holds the previous paging observation for this collection only. It starts empty each
        // time the effect restarts on a new listState or entryPhase, and the collector then also
        // sees the new phase.
        val previous = Ref.ObjectRef<TimelinePagingObservation?>()
        // Each emission pairs the raw visible boundary with the current top and bottom extra-item
        // flags, so item indices can be matched to days.
        TimelineDetailListInlinedMapFlow(
            snapshotFlow { listState.timelineRawPagingBoundary() },
            latestTopExtraItem,
            latestBottomExtraItems,
        ).collect(
            TimelineDetailListPagingCollector<Unit>(
                previous, entryPhase, todayNavigationInProgress, explicitlyDispatchedPaging, loadMore,
            ),
        )
    }

    // This is -1 when no loaded day is marked as today.
    val todayDayIndex = days.indexOfFirst { it.isToday }
    // derivedStateOf reads the visible items on every scroll, but recomposition happens only when
    // the result changes. It is remembered per days and showTopState because the header index
    // depends on both. With no today, the header index is null and getOrNull(-1) gives an event
    // count of 0.
    val showToday by remember(days, showTopState) {
        derivedStateOf {
            val visible = listState.layoutInfo.visibleItemsInfo
            shouldShowTimelineTodayShortcut(
                todayHeaderItemIndex = if (todayDayIndex < 0) null else timelineDayItemIndex(days, todayDayIndex, showTopState),
                todayEventCount = days.getOrNull(todayDayIndex)?.events?.size ?: 0,
                firstVisibleItemIndex = visible.firstOrNull()?.index,
                lastVisibleItemIndex = visible.lastOrNull()?.index,
            )
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor),
    ) {
        DynaTitleBar(title = title, onBackClick = onClose)
        Box(modifier = Modifier.fillMaxSize()) {
            // clipToBounds comes before the graphicsLayer translation, so rows shifted by the
            // residual offset are clipped to the list's area.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .clipToBounds()
                    .onGloballyPositioned { listTopInWindowPx = it.positionInWindow().y.roundToInt() }
                    .graphicsLayer { translationY = residualOffset.value },
                state = listState,
                userScrollEnabled = !inputLocked,
            ) {
                // The state text receives false as its second argument during Skeleton and true in
                // every other phase. The same applies to the bottom state text.
                if (showTopState) {
                    item(key = "timeline_top_state") {
                        Column {
                            Spacer(modifier = Modifier.height(TimelineListTopPadding))
                            TimelineTerminalText(
                                if (uiState.isLoadingBefore) "加载中..." else "到顶啦",
                                entryPhase != TimelineEntryPhase.Skeleton,
                            )
                        }
                    }
                }
                days.forEachIndexed { dayIndex, day ->
                    stickyHeader(key = timelineDayHeaderItemKey(day.displayDateRaw, day.isToday)) {
                        TimelineDayHeader(model = day, backgroundColor = backgroundColor)
                    }
                    val events = day.events
                    // One item-content builder is made per day, and all of them share the same
                    // measurement, dialog and capture state holders. selectedDayIndex is -1 when
                    // not Ready, so no day index matches it. sourceCoveredUiKey is set only while
                    // the open dialog reports that it covers its source card.
                    val itemContent = TimelineDetailItemContent(
                        items = events,
                        dayIndex = dayIndex,
                        selectedDayIndex = ready?.dayIndex ?: -1,
                        uiState = uiState,
                        entryPhase = entryPhase,
                        selectedCardMeasurementState = selectedCardMeasurement,
                        targetGeometryMeasurementGeneration = measurementGeneration.intValue,
                        placeholderAlpha = localAlpha,
                        contentRevealValue = contentReveal.value,
                        sourceCoveredUiKey = largeDialogState.value?.takeIf { it.sourceCardCovered }?.event?.uiKey,
                        onSelectedCardReadyForHandoff = onBodyBounds,
                        inputLocked = inputLocked,
                        onEventCardClickTrack = onEventMore,
                        onWriteThoughtClick = onEventNote,
                        onEventClick = onEventSelect,
                        onWantClick = onEventDismiss,
                        onRelatedItemClick = onRelatedClick,
                        onEventExposure = onEventOpen,
                        largeDialogState = largeDialogState,
                        pendingPublishCapture = publishCaptureRequest,
                        publishCaptureSequence = publishCaptureSequence,
                    )
                    // The row index is part of the key, so two events with the same uiKey in one
                    // day still get distinct keys.
                    items(
                        count = events.size,
                        key = { index -> timelineEventItemKey(day.displayDateRaw, events[index].uiKey, index) },
                    ) { index ->
                        itemContent(this, index)
                    }
                    // dayIndex is included so spacer keys stay unique even if two days share a raw
                    // date.
                    item(key = "timeline_group_space_${day.displayDateRaw}_$dayIndex") {
                        moduleSpacer()
                    }
                }
                // The bottom state adds two items, the text and a trailing 28 dp spacer, and
                // counts toward totalItemsCount in the settle step.
                if (showBottomState) {
                    item(key = "timeline_bottom_state") {
                        TimelineTerminalText(
                            if (uiState.isLoadingAfter) "加载中..." else "到底啦",
                            entryPhase != TimelineEntryPhase.Skeleton,
                        )
                    }
                    item(key = "timeline_bottom_terminal_padding") {
                        Spacer(modifier = Modifier.height(TimelineBottomTerminalPadding))
                    }
                }
            }
            // The shortcut is hidden during any transition phase and while input is locked, even
            // if today is out of view.
            TodayShortcut(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 32.dp),
                visible = showToday && entryPhase == TimelineEntryPhase.Idle && !inputLocked,
                onClick = {
                    if (!todayNavigationInProgress.value) {
                        // The flag is set on the main thread before launching, so repeated taps
                        // before the coroutine starts launch only one navigation. The flag is
                        // handed to performTodayNavigationScroll, and the scroll runs in the
                        // composition scope, so it is cancelled if the list leaves composition.
                        todayNavigationInProgress.value = true
                        scope.launch {
                            listState.performTodayNavigationScroll(
                                todayNavigationInProgress, latestDays, latestTopExtraItem,
                                latestBottomExtraItems, explicitlyDispatchedPaging, loadMore,
                            )
                        }
                    }
                },
            )
        }
    }

    // The dialog is shown only when a dialog state exists and its event has a large-card model.
    // Otherwise nothing is drawn, even with a state set.
    val dialogState = largeDialogState.value
    val largeCardUiModel = dialogState?.event?.largeCardUiModel
    if (dialogState != null && largeCardUiModel != null) {
        val event = dialogState.event
        // Dismissing clears the state through dismissLargeDialog. A reply goes through
        // requestWriteThought, which receives the capture request and sequence holders along with
        // the event.
        TimelineNarrativeLargeCardDialog(
            model = largeCardUiModel,
            onDismiss = { dismissLargeDialog(largeDialogState) },
            anchorBounds = dialogState.sourceBounds,
            narrativeCard = event.cardUiModel,
            onReply = {
                requestWriteThought(onEventNote, publishCaptureRequest, publishCaptureSequence, event)
            },
            onRelatedClick = { item -> onRelatedClick(event, item) },
        )
    }
    // The host renders whatever capture request is current. When it delivers a uri,
    // publishImageCapturedAction receives the request, the uri, the note callback and the request
    // holder.
    TimelinePublishImageCaptureHost(publishCaptureRequest.value) { request, uri ->
        publishImageCapturedAction(onEventNote, publishCaptureRequest, request, uri)
    }
}
