/*
 * Provides layout, measurement, motion and color helpers for timeline narrative cards.
 * rememberTimelineSmallArticleTextMetrics measures label, title and body heights, and
 * timelineSmallArticleContentTop turns those heights into the offset where a small card's text
 * block begins. For the large card, timelineLargeCardTargetRect gives the resting rect and
 * timelineMotionRect draws an animated rect by laying out at the target size and scaling from the
 * top-left corner. timelineLargeDismissInteractions closes the large card on a tap or on a
 * downward drag past a threshold.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.infra.tool.extensions.onClickWithDebounceFix

/**
 * timelineSmallCardGradientTopAlpha matches TimelineReleaseMainColor by equality, so changing this
 * value changes which colors get the stronger top alpha.
 */
private val TimelineReleaseMainColor = Color(0xFF994720)
private val TimelineHeadlineMainColor = Color(0xFF4F2D81)
private val TimelineHeadlineLabelColor = Color(0xFFDACFE9)
private val TimelineHistoryMainColor = Color(0xFF344D80)
private val TimelineHistoryLabelColor = Color(0xFFD5E1FF)


/**
 * Fixed large-card height, used both for the target rect and for clamping its vertical position.
 */
private val TimelineLargeCardHeight = 684.dp
private val TimelineLargeDialogTopBias = 24.dp
/**
 * Downward drag distance needed to dismiss; it is converted to pixels inside pointerInput.
 */
private val TimelineLargeDismissDragThreshold = 72.dp
/**
 * A second control point y above 1 makes the motion overshoot the target before settling.
 */
private val TIMELINE_LARGE_TRANSITION_EASING =
    CubicBezierEasing(0.26f, 1.23f, 0.49f, 0.99f)

/**
 * Measures with the styles below, ellipsized to 1, 1 and 3 lines. The result is cached and
 * recomputed only when a text, the width, the density, the font scale or a style changes.
 */
@Composable
internal fun rememberTimelineSmallArticleTextMetrics(
    labelText: String,
    titleText: String,
    bodyText: String,
    contentWidth: Dp,
): TimelineSmallArticleTextMetrics {
    val textMeasurer = rememberTextMeasurer()
    val density = LocalDensity.current
    val labelStyle = DynaTextStyles.labelText.composeStyle
    val titleStyle = DynaTextStyles.titleMedium.composeStyle
    // The body line height is forced to 20sp, so the measured body height follows this value
    // rather than the style's own line height.
    val bodyStyle = DynaTextStyles.bodySmall.composeStyle.copy(lineHeight = 20.sp)
    return remember(
        labelText,
        titleText,
        bodyText,
        contentWidth,
        density.density,
        density.fontScale,
        labelStyle,
        titleStyle,
        bodyStyle,
    ) {
        // The width is clamped at zero because Constraints rejects a negative maxWidth; the height
        // stays unbounded.
        val constraints = Constraints(maxWidth = with(density) { contentWidth.roundToPx() }.coerceAtLeast(0))

        fun measureHeight(
            text: String,
            style: TextStyle,
            maxLines: Int,
        ): Dp = with(density) {
            // The height is the measured layout's pixel height converted back to Dp, so it
            // reflects actual wrapping and ellipsis.
            textMeasurer.measure(
                text = text,
                style = style,
                overflow = TextOverflow.Ellipsis,
                maxLines = maxLines,
                constraints = constraints,
            ).size.height.toDp()
        }

        TimelineSmallArticleTextMetrics(
            measureHeight(labelText, labelStyle, 1),
            measureHeight(titleText, titleStyle, 1),
            measureHeight(bodyText, bodyStyle, 3),
        )
    }
}

/**
 * Builds a fixed related item of type ARTIST with a constant id and null as its third argument.
 */
internal fun timelineLargeArtistRelatedItem(): TimelineNarrativeRelatedItemUiModel =
    TimelineNarrativeRelatedItemUiModel(
        "artist-sunyanzi",
        TimelineNarrativeRelatedItemType.ARTIST,
        null,
        "孙燕姿",
        "歌手",
    )

// Number of 24sp lines that fit into the given viewport height, at least one.
@Composable
internal fun timelineLargeBodyViewportMaxLines(viewportHeight: Dp): Int {
    val density = LocalDensity.current
    // With a font scale of 1, a 240dp viewport gives 10 lines and a 250dp viewport also gives 10,
    // because partial lines are truncated; a zero height still gives 1.
    return with(density) { viewportHeight.toPx() / 24.sp.toPx() }.toInt().coerceAtLeast(1)
}

// Centers the large card horizontally and places it below the top bias, clamped so it stays on screen.
internal fun BoxWithConstraintsScope.timelineLargeCardTargetRect(): TimelineDpRect {
    // When the screen is narrower than the card, x is 0 and the card extends past the right edge.
    val x = ((maxWidth - TimelineLargeCardWidth) / 2f).coerceAtLeast(0.dp)
    val maxY = (maxHeight - TimelineLargeCardHeight).coerceAtLeast(0.dp)
    // Example: with maxHeight 800dp, y = 24 + (800 - 24 - 684) / 2 = 70dp, which lies inside
    // 0..116. On a screen shorter than the card, maxY is 0, so y becomes 0.
    val y = (
        TimelineLargeDialogTopBias +
            (maxHeight - TimelineLargeDialogTopBias - TimelineLargeCardHeight).coerceAtLeast(0.dp) / 2f
        ).coerceIn(0.dp, maxY)
    return TimelineDpRect(x, y, TimelineLargeCardWidth, TimelineLargeCardHeight)
}

internal fun timelineLargeCardTransitionSpec(): TweenSpec<Float> =
    tween(durationMillis = 360, easing = TIMELINE_LARGE_TRANSITION_EASING)

/**
 * Sums the label, title and body heights with two element gaps, plus a section gap and a thumbnail
 * row when there are related items. The result is the card height minus one bottom padding minus
 * that sum, clamped at 0 when the content is taller than the card.
 */
fun timelineSmallArticleContentTop(
    cardHeight: Dp,
    labelHeight: Dp,
    titleHeight: Dp,
    bodyHeight: Dp,
    hasRelatedItems: Boolean,
): Dp {
    val actualContentHeight = (
        labelHeight +
            TimelineSmallCardTextElementSpacing +
            titleHeight +
            TimelineSmallCardTextElementSpacing +
            bodyHeight +
            if (hasRelatedItems) TimelineSmallCardSectionSpacing + TimelineRelatedThumbSize else 0.dp
        )
    return (cardHeight - TimelineCardPadding - actualContentHeight).coerceAtLeast(0.dp)
}

/**
 * Only HeadlineNews and HistoryToday produce content; every other card type gives null.
 */
internal fun TimelineNarrativeCardUiModel.timelineSmallArticleContentOrNull(): TimelineSmallArticleContent? =
    when (this) {
        is TimelineNarrativeCardUiModel.HeadlineNews -> TimelineSmallArticleContent(
            label,
            title,
            body,
            relatedItems.isNotEmpty(),
        )
        is TimelineNarrativeCardUiModel.HistoryToday -> TimelineSmallArticleContent(
            label,
            title,
            body,
            relatedItems.isNotEmpty(),
        )
        else -> null
    }

/**
 * Bottom-aligns the content with padding on start, end and bottom only, which matches the single
 * padding subtracted in timelineSmallArticleContentTop.
 */
internal fun BoxScope.timelineSmallCardContentModifier(): Modifier = Modifier
    .align(Alignment.BottomStart)
    .fillMaxWidth()
    .padding(start = TimelineCardPadding, end = TimelineCardPadding, bottom = TimelineCardPadding)

internal fun Modifier.timelineRect(rect: TimelineDpRect): Modifier = this
    .offset(x = rect.x, y = rect.y)
    .size(width = rect.width, height = rect.height)

/**
 * The layout size always equals the target, and scaling makes the drawn size match the current
 * rect. Example: a current width of 171dp against a target of 342dp gives scaleX 0.5. The 0.01
 * floor keeps a zero-size rect from producing a zero scale.
 */
internal fun Modifier.timelineMotionRect(
    currentRect: TimelineDpRect,
    targetRect: TimelineDpRect,
): Modifier = this
    .offset(x = currentRect.x, y = currentRect.y)
    .size(width = targetRect.width, height = targetRect.height)
    .graphicsLayer {
        transformOrigin = TransformOrigin(0f, 0f)
        scaleX = (currentRect.width / targetRect.width).coerceAtLeast(0.01f)
        scaleY = (currentRect.height / targetRect.height).coerceAtLeast(0.01f)
    }

/**
 * When disabled, the click is turned off and no drag detector is attached. pointerInput is keyed
 * on the callback, so a new lambda restarts the detector.
 */
internal fun Modifier.timelineLargeDismissInteractions(
    enabled: Boolean,
    onDismissRequest: () -> Unit,
): Modifier = this
    .onClickWithDebounceFix(enable = enabled, onClick = onDismissRequest)
    .then(
        if (!enabled) {
            Modifier
        } else {
            Modifier.pointerInput(onDismissRequest) {
                val dragThresholdPx = TimelineLargeDismissDragThreshold.toPx()
                var dragDistance = 0f
                var dismissed = false
                detectVerticalDragGestures(
                    onDragStart = {
                        dragDistance = 0f
                        dismissed = false
                    },
                    onVerticalDrag = { change, dragAmount ->
                        if (!dismissed) {
                            // Distance is clamped at zero, so moving back up undoes downward
                            // progress but cannot go below zero. Only downward deltas are
                            // consumed; upward movement is left unconsumed.
                            dragDistance = (dragDistance + dragAmount).coerceAtLeast(0f)
                            if (dragAmount > 0f) {
                                change.consume()
                            }
                            if (dragDistance >= dragThresholdPx) {
                                // The flag makes onDismissRequest fire once per gesture; it is
                                // reset on start, end and cancel.
                                dismissed = true
                                onDismissRequest()
                            }
                        }
                    },
                    onDragEnd = {
                        dragDistance = 0f
                        dismissed = false
                    },
                    onDragCancel = {
                        dragDistance = 0f
                        dismissed = false
                    },
                )
            }
        },
    )

/**
 * Moves only the origin; width and height are kept by copy.
 */
internal fun TimelineDpRect.offsetBy(dx: Dp, dy: Dp): TimelineDpRect = copy(
    x = x + dx,
    y = y + dy,
)

/**
 * The top stop takes its alpha from timelineSmallCardGradientTopAlpha, then alpha stays at 0.95
 * from 65% down to the bottom.
 */
internal fun timelineSmallCardGradientColorStops(color: Color): Array<Pair<Float, Color>> = arrayOf(
    0f to color.copy(alpha = timelineSmallCardGradientTopAlpha(color)),
    0.65f to color.copy(alpha = 0.95f),
    1f to color.copy(alpha = 0.95f),
)

internal fun timelineSmallCardGradientTopAlpha(color: Color): Float =
    if (color == TimelineReleaseMainColor) 0.80f else 0.50f

/**
 * Maps each large-card style to its main color and label color.
 */
internal fun TimelineNarrativeLargeCardStyle.toCardStyle(): TimelineCardStyle = when (this) {
    TimelineNarrativeLargeCardStyle.HISTORY_TODAY -> TimelineCardStyle(
        TimelineHistoryMainColor,
        TimelineHistoryLabelColor,
    )
    TimelineNarrativeLargeCardStyle.HEADLINE_NEWS -> TimelineCardStyle(
        TimelineHeadlineMainColor,
        TimelineHeadlineLabelColor,
    )
}

/**
 * Shifts title, body and related rects by one delta so the title lands at position's x and y while
 * the rects keep their relative offsets. Position's width and height are ignored.
 */
internal fun TimelineLargeCardLayout.translatedToTitlePosition(
    position: TimelineDpRect,
): TimelineLargeCardLayout {
    val dx = position.x - titleRect.x
    val dy = position.y - titleRect.y
    return copy(
        titleRect = titleRect.offsetBy(dx, dy),
        bodyRect = bodyRect.offsetBy(dx, dy),
        relatedRect = relatedRect.offsetBy(dx, dy),
    )
}
