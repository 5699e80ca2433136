/*
 * Lays out one card of a stacked timeline deck from its slot's anchor fraction, depth, scale,
 * z-order and scrim alpha. Four Animatables move toward the targets derived from the slot, or snap
 * to them when instantPosition is set, and the graphicsLayer applies them with a top-left
 * transform origin. When the container's window rect is known, each successful composition turns
 * the current animated values into window-space bounds and reports them through both anchor
 * callbacks; the same anchor is passed to onOpen. The card content sits under a rounded scrim
 * overlay, and exposure is tracked only for the selected card while interaction is enabled.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.util.lerp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.solnodex.common.base.compose.exposureOnce
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel
import kotlin.math.abs
import kotlin.ranges.coerceAtLeast

/**
 * Height used for the reported anchor rect, separate from the laid-out cardHeight.
 */
private val TIMELINE_DECK_FULL_HEIGHT = 236.dp

private val TIMELINE_DECK_SCRIM_CORNER_RADIUS = 8.dp

/**
 * Downward shift per unit of depth, applied the same way for negative and positive depth.
 */
private val TIMELINE_DECK_TOP_STEP = 24.dp

private val TIMELINE_DECK_EASING = CubicBezierEasing(0f, 0f, 0.2f, 1f)

private val TIMELINE_DAY_SWITCH_EASING = CubicBezierEasing(0f, 0f, 0.2f, 1f)

@Composable
internal fun TimelineDeckCard(
    entry: TimelineDeckEntry,
    containerWidthPx: Int,
    cardWidth: Dp,
    cardHeight: Dp,
    depthStep: Dp,
    containerTopInWindow: Rect?,
    onOpen: (TimelineNarrativeEventUiModel, TimelineCardTransitionAnchor?) -> Unit,
    onPrimary: (TimelineNarrativeEventUiModel) -> Unit,
    onRelated: (TimelineNarrativeEventUiModel, TimelineNarrativeRelatedItemUiModel) -> Unit,
    onSecondary: (TimelineNarrativeEventUiModel) -> Unit,
    dayKey: String? = null,
    showScrim: Boolean = false,
    dayAlphaDurationMillis: Int = 300,
    instantPosition: Boolean = false,
    onAnchorUpdated: (String, TimelineCardTransitionAnchor) -> Unit = { _, _ -> },
    onAnchorChanged: (TimelineCardTransitionAnchor) -> Unit = {},
    interactionEnabled: Boolean = true,
    onCardClick: (TimelineNarrativeEventUiModel) -> Unit = {},
) {
    val density = LocalDensity.current
    val slot = entry.slot
    val spec = tween<Float>(
        durationMillis = 300,
        easing = TIMELINE_DECK_EASING,
    )
    val topPx = with(density) { cardHeight.toPx() }
    val widthPx = with(density) { cardWidth.toPx() }
    val fullHeightPx = with(density) { TIMELINE_DECK_FULL_HEIGHT.toPx() }
    val depthPx = with(density) { depthStep.toPx() }
    val topStepPx = with(density) { TIMELINE_DECK_TOP_STEP.toPx() }
    val halfWidth = widthPx / 2f
    // This is the card's horizontal centre, not its left edge. The lerp keeps a card at fraction 0
    // or 1 flush with the container edges, then depth pushes it sideways. Example: container
    // 1000px, card 400px, fraction 0.5 gives lerp(200, 800, 0.5) = 500; depth -1 with depthPx 30
    // gives 470.
    val targetLeftOffsetPx = lerp(halfWidth, containerWidthPx - halfWidth, slot.anchorFraction) + slot.depth * depthPx
    // Example: depth -2 with a 24dp step at density 2 gives 2 * 48 = 96px down.
    val targetTopPx = abs(slot.depth) * topStepPx
    // Seeding with the first target means a new card appears in place without animating; later
    // target changes are handled by the keyed effects below.
    val leftOffsetPx = remember { Animatable(targetLeftOffsetPx) }
    val topOffsetPx = remember { Animatable(targetTopPx) }
    val scale = remember { Animatable(slot.scale) }
    val scrimAlpha = remember { Animatable(slot.scrimAlpha) }
    val cardShape = remember { RoundedCornerShape(TIMELINE_DECK_SCRIM_CORNER_RADIUS) }
    // A new target or flag cancels the running coroutine, and the next animation continues from
    // the Animatable's current value rather than jumping.
    LaunchedEffect(targetLeftOffsetPx, instantPosition) {
        if (instantPosition) {
            leftOffsetPx.snapTo(targetLeftOffsetPx)
        } else {
            leftOffsetPx.animateTo(targetLeftOffsetPx, spec)
        }
    }
    LaunchedEffect(targetTopPx, instantPosition) {
        if (instantPosition) {
            topOffsetPx.snapTo(targetTopPx)
        } else {
            topOffsetPx.animateTo(targetTopPx, spec)
        }
    }
    LaunchedEffect(slot.scale, instantPosition) {
        if (instantPosition) {
            scale.snapTo(slot.scale)
        } else {
            scale.animateTo(slot.scale, spec)
        }
    }
    LaunchedEffect(slot.scrimAlpha, instantPosition) {
        if (instantPosition) {
            scrimAlpha.snapTo(slot.scrimAlpha)
        } else {
            scrimAlpha.animateTo(slot.scrimAlpha, spec)
        }
    }
    val isDayKeyCard = dayKey != null && dayKey == entry.event.uiKey
    val dayAlphaState = animateFloatAsState(
        targetValue = 1f,
        animationSpec = tween(
            durationMillis = dayAlphaDurationMillis,
            easing = TIMELINE_DAY_SWITCH_EASING,
        ),
        label = "timelineDeckCardAlpha",
    )
    val cardAlpha = dayAlphaState.value
    val scaleValue = scale.value
    val leftOffsetValue = leftOffsetPx.value
    val topOffsetValue = topOffsetPx.value
    val scrimAlphaValue = scrimAlpha.value
    // Non-zero only when cardHeight exceeds the full height. Example: 300dp versus 236dp leaves
    // 64dp, halved to 32dp, times scale 0.9 gives 28.8dp, so the anchor band sits centred in the
    // scaled box.
    val scaledTopInflation = (topPx - fullHeightPx).coerceAtLeast(0f) / 2f * scaleValue
    // Left and width match the graphicsLayer translation and scale, so the rect follows the drawn
    // card. With a null container rect there is no anchor, nothing is reported, and onOpen
    // receives null.
    val sourceRectInWindow = containerTopInWindow?.let { top ->
        Rect(
            left = top.left + leftOffsetValue - widthPx * scaleValue / 2f,
            top = top.top + topOffsetValue + scaledTopInflation,
            right = top.left + leftOffsetValue - widthPx * scaleValue / 2f + widthPx * scaleValue,
            bottom = top.top + topOffsetValue + scaledTopInflation + fullHeightPx * scaleValue,
        )
    }
    val transitionAnchor = sourceRectInWindow?.let {
        TimelineCardTransitionAnchor(it, scaleValue)
    }
    // Reports the card's current on-screen bounds so an open transition can start from them.
    if (transitionAnchor != null) {
        SideEffect {
            onAnchorUpdated(entry.event.uiKey, transitionAnchor)
            onAnchorChanged(transitionAnchor)
        }
    }
    // Modifier order matters: drawWithContent sits inside the layer, so the black overlay is
    // scaled, translated and faded with the card. With a top-left origin, subtracting half the
    // scaled width centres the card on leftOffsetValue.
    val cardModifier = Modifier
        .size(
            width = cardWidth,
            height = cardHeight,
        )
        .zIndex(slot.z)
        .graphicsLayer(
            scaleX = scaleValue,
            scaleY = scaleValue,
            alpha = cardAlpha,
            translationX = leftOffsetValue - widthPx * scaleValue / 2f,
            translationY = topOffsetValue,
            transformOrigin = TransformOrigin(0f, 0f),
        )
        .drawWithContent {
            drawContent()
            if (showScrim) {
                // Fills the whole layer bounds, not the rounded card shape.
                drawRect(color = Color.Black.copy(alpha = 0.5f))
            }
        }
    Box(
        modifier = cardModifier,
        contentAlignment = Alignment.Center,
    ) {
        TimelineNarrativeCard(
            model = entry.event.cardUiModel,
            modifier = Modifier
                .fillMaxSize()
                .then(
                    if (entry.selected && interactionEnabled) {
                        // The onExposed callback invokes onCardClick with this entry's event.
                        Modifier.exposureOnce(
                            exposureKey = entry.event.uiKey,
                            onExposed = { onCardClick(entry.event) },
                        )
                    } else {
                        Modifier
                    },
                ),
            onClick = { onOpen(entry.event, transitionAnchor) },
            onPrimaryClick = { onPrimary(entry.event) },
            onSecondaryClick = { onSecondary(entry.event) },
            onRelatedClick = { item -> onRelated(entry.event, item) },
        )
        // Declared after the card so it draws on top, using the 8dp rounded shape and the animated
        // slot scrim alpha, independent of the showScrim overlay.
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(
                    color = Color.Black.copy(alpha = scrimAlphaValue),
                    shape = cardShape,
                ),
        )
    }
}
