/*
 * Draws the day group's outgoing cards at their resting positions in one full-screen layer, and
 * slides that whole layer sideways as progress advances. Each card's window rect is shifted into
 * overlay coordinates and turned into a translation and scale. It is drawn as a
 * TimelineNarrativeCard with a shadow sized by its depth and a scrim painted over it. Progress is
 * read only inside the graphics layer block, so progress changes move the layer without
 * recomposing the cards.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity

import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.TimelineNarrativeCard
import com.solnodex.symphony.knowledge.records.timeline.transition.HomeOutgoingSpec
import com.solnodex.symphony.knowledge.records.timeline.transition.transitionCardLayerGeometry

@Composable
fun TransitionHomeOutgoingLayer(
    slide: HomeOutgoingSpec.DayGroupSlide,
    overlayOffset: Offset,
    defaultTravelPx: Float,
    progress: () -> Float,
    /** [progress] 的下界（限制在 0..1 内）。 */
    minProgress: Float = 0f,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    val shadowElevationPx = with(density) { TransitionCardShadowElevation.toPx() }
    // With no outgoing cards nothing is composed at all, not even the empty container.
    if (slide.outgoingCardsAtRest.isEmpty()) return
    // A travel distance set on the slide wins over the caller's default.
    val travelPx = slide.travelPx ?: defaultTravelPx
    val clampedMin = minProgress.coerceIn(0f, 1f)
    Box(
        modifier
            .fillMaxSize()
            .graphicsLayer {
                // Progress is clamped to 0..1 and then raised to the floor: for example, progress
                // 0.1 with minProgress 0.3 gives 0.3, and a minProgress of 1.5 becomes 1, which
                // pins the layer at its end position.
                val p = progress().coerceIn(0f, 1f)
                    .coerceAtLeast(clampedMin)
                translationX = outgoingTranslationX(slide.direction, travelPx, p)
                alpha = 1f
            },
        contentAlignment = Alignment.TopStart,
    ) {
        for (snapshot in slide.outgoingCardsAtRest) {
            val rectInOverlay = snapshot.rectInWindow.toOverlayLocal(overlayOffset)
            val layoutSize = snapshot.layoutSizePx
            // A card whose geometry cannot be derived is skipped instead of being drawn at a wrong
            // place.
            val geometry = transitionCardLayerGeometry(rectInOverlay, layoutSize) ?: continue
            val scrimAlpha = snapshot.depth.scrimAlpha.coerceIn(0f, 1f)
            val shadowAlpha = snapshot.depth.shadowAlpha.coerceIn(0f, 1f)
            Box(
                Modifier
                    .size(
                        width = with(density) { layoutSize.width.toDp() },
                        height = with(density) { layoutSize.height.toDp() },
                    )
                    .graphicsLayer {
                        translationX = geometry.translationX
                        translationY = geometry.translationY
                        // Scaling happens around the card's centre, which matches the centred
                        // origin the geometry is applied with.
                        transformOrigin = TransformOrigin(0.5f, 0.5f)
                        scaleX = geometry.scaleX
                        scaleY = geometry.scaleY
                        shape = TransitionCardShape
                        // The shape gives the shadow its outline, while the card content itself is
                        // not clipped to it.
                        clip = false
                        // Elevation scales linearly with depth, so a shadowAlpha of 0.5 gives half
                        // the base elevation and 0 gives no shadow.
                        shadowElevation = shadowElevationPx * shadowAlpha
                    }
                    .drawWithContent {
                        // The content is drawn first so that the scrim darkens the finished card.
                        drawContent()
                        drawTransitionCardScrim(scrimAlpha)
                    },
            ) {
                TimelineNarrativeCard(
                    model = snapshot.card.model,
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
    }
}
