/*
 * Draws overlay content for a Home-to-other transition: one composable paints a surface-colored
 * box over the home deck area, and the other draws each outgoing card snapshot moving between two
 * rects while it fades. Both map window-space rects into overlay-local space with the same overlay
 * origin, so that origin must be the overlay's top-left corner in window coordinates. The dissolve
 * layer clamps progress once and uses that value for the alpha, the rect, the shadow and the scrim
 * of every card. A card whose layer geometry comes back null is not drawn in that frame.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.TimelineNarrativeCard
import com.solnodex.symphony.knowledge.records.timeline.transition.HomeOutgoingSpec
import com.solnodex.symphony.knowledge.records.timeline.transition.transitionCardLayerGeometry

/**
 * Covers the home card deck area given by [rect] (window coordinates) with the surface
 * background color, positioned inside the overlay.
 */
@Composable
fun TransitionHomeDeckCoverage(
    rect: Rect,
    overlayOriginInWindow: Offset,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    // Without this conversion the box would be misplaced whenever the overlay does not start at
    // the window origin; for example, a rect left of 40 with an overlay origin x of 16 gives a
    // local left of 24.
    val local = rect.toOverlayLocal(overlayOriginInWindow)

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        Box(
            modifier = Modifier
                .size(
                    width = with(density) { (local.right - local.left).toDp() },
                    height = with(density) { (local.bottom - local.top).toDp() },
                )
                .graphicsLayer {
                    // The outer Box aligns this box at top-start, and this translation moves it
                    // from there to the deck's local position when drawn, without changing layout.
                    translationX = local.left
                    translationY = local.top
                }
                .background(DynaColors.surfaceBg1),
        )
    }
}

/**
 * Home → Other "card deck dissolve": each outgoing card snapshot is moved from its window rect
 * towards its target rect while fading out, with shadow and scrim interpolated between the
 * start and target depth.
 */
@Composable
fun TransitionHomeDissolveLayer(
    dissolve: HomeOutgoingSpec.CardStackDissolve,
    overlayOriginInWindow: Offset,
    progress: Float,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    val p = progress.coerceIn(0f, 1f)
    // Alpha falls linearly with progress: 0.25 gives 0.75, and it reaches 0 at the end.
    val outAlpha = dissolveOutgoingAlpha(p)

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Computed once outside the loop because every card uses the same elevation.
        val shadowElevationPx = with(density) { TransitionCardShadowElevation.toPx() }
        dissolve.cards.forEach { snap ->
            val startOverlay = snap.rectInWindow.toOverlayLocal(overlayOriginInWindow)
            // When a snapshot has no target rect, the end rect equals the start rect, so the card
            // stays in place and only fades.
            val endOverlay = snap.targetRectInWindow?.let {
                it.toOverlayLocal(overlayOriginInWindow)
            } ?: startOverlay
            val layoutSize = snap.layoutSizePx
            val geometry = transitionCardLayerGeometry(
                lerpRect(startOverlay, endOverlay, p),
                layoutSize,
            ) ?: return@forEach
            // A missing target depth keeps the start depth, so the value stays constant; for
            // example, a shadow of 0.4 going to 0.8 at p 0.5 gives 0.6.
            val shadowAlpha = snap.depth.shadowAlpha.lerpTo((snap.targetDepth ?: snap.depth).shadowAlpha, p)
            val scrimAlpha = snap.depth.scrimAlpha.lerpTo((snap.targetDepth ?: snap.depth).scrimAlpha, p)

            // The box keeps the snapshot's layout size, so the card content is laid out at that
            // size and only the graphics layer moves and scales it.
            Box(
                modifier = Modifier
                    .size(
                        width = with(density) { layoutSize.width.toDp() },
                        height = with(density) { layoutSize.height.toDp() },
                    )
                    .graphicsLayer {
                        translationX = geometry.translationX
                        translationY = geometry.translationY
                        transformOrigin = TransformOrigin(0.5f, 0.5f)
                        scaleX = geometry.scaleX
                        scaleY = geometry.scaleY
                        alpha = outAlpha
                        shape = TransitionCardShape
                        clip = false
                        // The shadow fades along with the card: a shadowAlpha of 0.5 and an
                        // outAlpha of 0.5 give a quarter of the full elevation.
                        shadowElevation = shadowElevationPx * shadowAlpha * outAlpha
                    }
                    .drawWithContent {
                        drawContent()
                        // The scrim is drawn after the content, so it tints on top of the card.
                        drawTransitionCardScrim(scrimAlpha)
                    },
                contentAlignment = Alignment.TopStart,
            ) {
                TimelineNarrativeCard(
                    model = snap.card.model,
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
    }
}

/** 1 − progress, clamped to `[0..1]`. */
fun dissolveOutgoingAlpha(progress: Float): Float = (1f - progress).coerceIn(0f, 1f)

/** Interpolates towards [target] by the clamped [progress]; the result is clamped to `[0..1]`. */
private fun Float.lerpTo(target: Float, progress: Float): Float =
    (this + (target - this) * progress.coerceIn(0f, 1f)).coerceIn(0f, 1f)
