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
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.common.ui.widget.compose.PageStateContent
import com.solnodex.common.ui.widget.pagestate.PageAction
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.log.LogLevel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeDayUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.TimelineNarrativeRelatedItemUiModel
import com.solnodex.symphony.knowledge.records.timeline.transition.PostSettlePolicy
import com.solnodex.symphony.widget.RecordAddWantGuidManager
import kotlinx.coroutines.delay

private const val CORRECT_EPSILON_PX = 1f
private val TimelineDayHeaderHeight = 46.dp
private val TimelineDayHeaderMarkerHeight = 30.dp
private val TimelineDayHeaderHorizontalPadding = 20.dp
private val TimelineDayHeaderMarkerWidth = 2.dp
/**
 * Taken from TimelineDetailCardMetrics so the slot and the card share one height.
 */
private val TimelineEventCardHeight = TimelineDetailCardMetrics.CardHeight
internal val TimelineEventRowTopSpacing = TimelineDetailCardMetrics.RowTopSpacing
/**
 * One event row is a card plus its top spacing; change either metric and every row changes height.
 */
private val TimelineEventRowHeight = TimelineEventCardHeight + TimelineEventRowTopSpacing
internal val TimelineListTopPadding = 12.dp
internal val TimelineModuleSpacing = 28.dp
internal val TimelineBottomTerminalPadding = 28.dp
private val TimelineTerminalTextHeight = 40.dp

// The rail runs through the centre of the day-header marker.
private val TimelineRailX = TimelineDayHeaderHorizontalPadding + TimelineDayHeaderMarkerWidth / 2
/**
 * The placeholder starts 200ms in and runs 400ms, finishing at 600ms, twice the 300ms content
 * reveal.
 */
private const val TIMELINE_CONTENT_REVEAL_DURATION_MILLIS = 300
private const val TIMELINE_PLACEHOLDER_REVEAL_DELAY_MILLIS = 200L
private const val TIMELINE_PLACEHOLDER_REVEAL_DURATION_MILLIS = 400
/**
 * One dash plus one gap repeats every 7dp along the rail.
 */
private val TimelineRailDashLength = 3.dp
private val TimelineRailGapLength = 4.dp

/**
 * The curve starts at full speed and eases into the end, so settling decelerates.
 */
private val TIMELINE_DETAIL_SETTLE_SPEC: TweenSpec<Float> = tween<Float>(
    durationMillis = 400,
    easing = CubicBezierEasing(0f, 0f, 0.2f, 1f),
)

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

@Composable
private fun TimelineTerminalText(text: String, isError: Boolean) {
    val textColor = if (isError) {
        CrateDiggingTokens.TimelineTerminalErrorText
    } else {
        MainPageTokens.TimelineTerminalText
    }
    // Also provided as LocalContentColor, so anything reading the ambient content color in this
    // subtree gets the same color as the text.
    CompositionLocalProvider(LocalContentColor provides textColor) {
        Text(
            text = text,
            color = textColor,
            style = DynaTextStyles.bodySmall,
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Clip,
            softWrap = false,
            modifier = Modifier
                .fillMaxWidth()
                .height(TimelineTerminalTextHeight),
        )
    }
}

@Composable
internal fun TimelineSelectedSlot(onSelected: (Rect) -> Unit) {
    // Reports where the slot sits on screen so the selected card can be placed over it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(TimelineEventCardHeight)
            .onGloballyPositioned { coordinates -> onSelected(coordinates.boundsInRoot()) },
    )
}

@Composable
private fun TodayShortcut(modifier: Modifier, visible: Boolean, onClick: () -> Unit) {
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = slideInVertically(initialOffsetY = { 72 }) + fadeIn(),
        exit = slideOutVertically(targetOffsetY = { 72 }) + fadeOut(),
    ) {
        val context = LocalContext.current
        BrandButton(
            text = context.getString(R.string.crate_digging_timeline_today),
            variant = ButtonVariant.Secondary,
            size = ButtonSize.Tiny,
            onClick = onClick,
        )
    }
}

@Composable
internal fun TimelineDetailScreen(
    model: TimelineDetailViewModel,
    onClose: () -> Unit,
    onEventSelect: (TimelineNarrativeEventUiModel) -> Unit,
    onEventOpen: (TimelineNarrativeEventUiModel) -> Unit = {},
    onEventMore: (TimelineNarrativeEventUiModel) -> Unit = {},
    onEventDismiss: (TimelineNarrativeEventUiModel) -> Unit,
    onRelatedClick: (TimelineNarrativeEventUiModel, TimelineNarrativeRelatedItemUiModel) -> Unit,
    onEventNote: (TimelineNarrativeEventUiModel, String) -> Unit,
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
    val addWantGuidManager = remember { RecordAddWantGuidManager.getInstance() }
    // Keyed on anchorEventId, so a new anchor starts a new reveal. An Idle entry starts fully
    // shown at 1; any other phase starts hidden at 0.
    val placeholderReveal = remember(anchorEventId) {
        Animatable(if (entryPhase == TimelineEntryPhase.Idle) 1f else 0f)
    }
    // entryPhase is read only when the effect launches, and changing it later does not restart
    // this. The reveal finishes 600 ms after launch: a 200 ms wait, then a 400 ms fade.
    LaunchedEffect(anchorEventId) {
        if (entryPhase != TimelineEntryPhase.Idle) {
            delay(200L)
            placeholderReveal.animateTo(
                targetValue = 1f,
                animationSpec = tween(durationMillis = 400, easing = EaseOut),
            )
        }
    }
    // The result is passed to the list as localAlpha.
    val placeholderAlpha = timelineDetailPlaceholderAlpha(
        entryPhase = entryPhase,
        contentPhase = uiState.contentPhase,
        revealAlpha = placeholderReveal.value,
    )
    // Debug trace of the entry phase; only logs when a diagnostic session is set.
    LaunchedEffect(diagnosticSessionId, entryPhase, readyState, uiState.aroundLoaded) {
        if (diagnosticSessionId == null) return@LaunchedEffect
        // Checking the level first skips building the string when debug logging is off.
        if (!DynaLog.shouldLog(LogLevel.DEBUG)) return@LaunchedEffect
        val entry =
            "entryPhase=$entryPhase ready=$readyState aroundLoaded=${uiState.aroundLoaded} contentPhase=${uiState.contentPhase}"
        // nanoTime is monotonic, not wall-clock. Dividing by 1_000_000 gives milliseconds, so
        // 5_000_000_000 ns logs as uptimeMs=5000.
        DynaLog.log(
            LogLevel.DEBUG,
            "Timeline2To3",
            "uptimeMs=${System.nanoTime() / 1_000_000L} session=${diagnosticSessionId ?: "-"} area=detail action=phase${if (entry.isBlank()) "" else " $entry"}",
        )
    }
    // The same colour is passed to the list so its background matches the container.
    val backgroundColor = if (isTransparent) DynaColors.transparent else DynaColors.surfaceBg1
    // Shows the add-to-want guide whenever the view model requests it.
    LaunchedEffect(model, view, addWantGuidManager) {
        model.showAddWantGuid.collect {
            addWantGuidManager.show(view, 0, 98, it)
        }
    }
    // The manager is remembered, so this key never changes and stop() runs only when the screen
    // leaves composition.
    DisposableEffect(addWantGuidManager) {
        onDispose { addWantGuidManager.dismissPopupWindow() }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor),
    ) {
        when {
            // The full-page loader appears only while no days exist. Once days are loaded, a
            // Loading or Error state falls through to the list, so loaded content stays visible.
            uiState.pageState == TimelineDetailPageState.Loading && uiState.days.isEmpty() -> {
                TimelineDetailStatePage(
                    title = uiState.title,
                    onBack = onClose,
                    content = {
                        PageStateContent(PageState.Loading())
                    },
                )
            }

            // The full-page error likewise needs an empty day list. With days present, errors go
            // to the list branch.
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
        ModulePageTitleTopBar(
            title = title,
            onBack = onBack,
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
