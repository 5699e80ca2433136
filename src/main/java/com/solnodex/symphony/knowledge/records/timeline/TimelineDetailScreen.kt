package com.solnodex.symphony.knowledge.records.timeline

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.CubicBezierEasing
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeDayUiModel

private const val CORRECT_EPSILON_PX = 1f
private val TimelineDayHeaderHeight = 46.dp
private val TimelineDayHeaderMarkerHeight = 30.dp
private val TimelineDayHeaderHorizontalPadding = 20.dp
private val TimelineDayHeaderMarkerWidth = 2.dp
/**
 * Taken from TimelineDetailCardMetrics so the slot and the card share one height.
 */
private val TimelineEventCardHeight = TimelineDetailCardMetrics.cardHeight
internal val TimelineEventRowTopSpacing = TimelineDetailCardMetrics.rowTopSpacing
/**
 * One event row is a card plus its top spacing; change either metric and every row changes height.
 */
private val TimelineEventRowHeight = TimelineEventCardHeight + TimelineEventRowTopSpacing
private val TimelineListTopPadding = 12.dp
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
private fun TimelineDayHeader(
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
fun TimelineDetailScreen(
    timelineDayCreateNoteBridge: TimelineDayCreateNoteBridge? = null,
    requestSystemPop: () -> Unit = {},
    onOpenNote: (Long?) -> Unit = {},
) {
    val localBridge = remember {
        TimelineDayCreateNoteBridge()
    }
    // A bridge passed in by the caller wins; otherwise a local one is remembered so it survives
    // recomposition.
    val bridge = timelineDayCreateNoteBridge ?: localBridge

    // The view model is created with the "TIMELINE_FLOW" argument.
    val viewModel = assistedMetroViewModel<TimelineDetailViewModel, TimelineDetailViewModel.Factory, String>(
        argsFactory = { factory ->
            factory.create("TIMELINE_FLOW")
        },
    )

    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // System back resolves the bridge with "" before popping, just as the top-bar back does below.
    // Keep the two paths in step.
    PreventHomeBackHandler {
        bridge.resolveCreateResult("")
        requestSystemPop()
    }

    DynaTheme {
        TimelineDetailContent(
            uiState = uiState,
            onTitleClick = { viewModel.onEvent(TimelineDetailEvent.TitleClicked) },
            onBack = {
                bridge.resolveCreateResult("")
                viewModel.onEvent(TimelineDetailEvent.BackClicked)
                requestSystemPop()
            },
            onRetry = { viewModel.onEvent(TimelineDetailEvent.RetryPageRefresh) },
            onDismissError = {
                viewModel.onEvent(TimelineDetailEvent.DismissError)
            },
            onRefreshTodayShortcut = {
                viewModel.onEvent(
                    TimelineDetailEvent.RefreshTimeline(
                        timelineAnchor = it,
                    ),
                )
            },
            onTimelineEventClick = {
                viewModel.onEvent(TimelineDetailEvent.TimelineEventClicked(it))
            },
            onTimelineDayClick = {
                viewModel.onEvent(TimelineDetailEvent.TimelineDayClicked(it))
            },
            onTimelineOlderPageRequest = {
                viewModel.onEvent(TimelineDetailEvent.TimelineOlderPageRequested)
            },
            onTimelineNewerPageRequest = {
                viewModel.onEvent(TimelineDetailEvent.TimelineNewerPageRequested)
            },
            onTimelineMoreClick = { feedKey, dayBucketKey, entryCt ->
                viewModel.onEvent(
                    TimelineDetailEvent.TimelineMoreClicked(
                        feedKey = feedKey,
                        dayBucketKey = dayBucketKey,
                        entryCt = entryCt,
                    ),
                )
            },
            timelineDayCreateNoteBridge = bridge,
            onOpenNote = onOpenNote,
        )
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
