/*
 * Converts between a card's on-screen visual rectangle and the integer layout size the card is
 * measured at, so a layer laid out at one size can be translated and scaled to cover another
 * rectangle. transitionCardLayoutSizePx picks the layout size by policy, and
 * transitionCardLayerGeometry turns that size plus a visual rectangle into layer translation and
 * scale. Each step returns null on non-finite or non-positive input.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt

fun IntSize.isValidTransitionLayoutSize(): Boolean = width > 0 && height > 0

fun Rect.isValidTransitionRect(): Boolean =
    left.isFinite() &&
        top.isFinite() &&
        right.isFinite() &&
        bottom.isFinite() &&
        width > 0f &&
        height > 0f

/**
 * Divides by layoutScale and rounds each side, e.g. a 300.4 by 150.6 rect at scale 2 gives 150 by
 * 75; null if rounding leaves a zero side.
 */
fun layoutSizePxFromVisualRect(visualRect: Rect, layoutScale: Float): IntSize? {
    if (!visualRect.isValidTransitionRect() || !layoutScale.isFinite() || layoutScale <= 0f) return null
    return IntSize(
        width = (visualRect.width / layoutScale).roundToInt(),
        height = (visualRect.height / layoutScale).roundToInt(),
    ).takeIf { it.isValidTransitionLayoutSize() }
}

/**
 * Example: rect left 10, width 200 with layout width 100 gives translationX 10 + (200 - 100) / 2 =
 * 60 and scaleX 2.
 */
fun transitionCardLayerGeometry(visualRect: Rect, layoutSizePx: IntSize): TransitionCardLayerGeometry? {
    if (!visualRect.isValidTransitionRect() || !layoutSizePx.isValidTransitionLayoutSize()) return null
    val layoutWidth = layoutSizePx.width.toFloat()
    val layoutHeight = layoutSizePx.height.toFloat()
    // layout 盒子居中放进视觉矩形，再按比例缩放到视觉尺寸
    return TransitionCardLayerGeometry(
        translationX = visualRect.left + (visualRect.width - layoutWidth) / 2f,
        translationY = visualRect.top + (visualRect.height - layoutHeight) / 2f,
        scaleX = visualRect.width / layoutWidth,
        scaleY = visualRect.height / layoutHeight,
    )
}

fun transitionCardLayoutSizePx(
    policy: TransitionCardLayoutPolicy,
    frozenSourceLayoutSizePx: IntSize?,
    currentVisualRect: Rect,
    targetVisualRect: Rect,
): IntSize? =
    when (policy) {
        TransitionCardLayoutPolicy.FrozenSource ->
            frozenSourceLayoutSizePx?.takeIf { it.isValidTransitionLayoutSize() }

        // Target and current policies use scale 1, so visual pixels map straight to layout pixels.
        TransitionCardLayoutPolicy.FrozenTarget -> layoutSizePxFromVisualRect(targetVisualRect, 1f)
        TransitionCardLayoutPolicy.CurrentVisualBounds -> layoutSizePxFromVisualRect(currentVisualRect, 1f)
    }
