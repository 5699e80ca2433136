/*
 * Draws a card that flies from a frozen source rectangle, or from an offscreen start beside the
 * target, to the target rectangle inside a full-size overlay. The start rectangle and base size
 * are resolved once during composition. The startProgress and opacity lambdas are read only inside
 * the layout, graphicsLayer and draw blocks. Each of those blocks normalizes progress the same way
 * and interpolates the same rectangle, so size, transform, shadow and scrim stay in step. With the
 * CurrentVisualBounds policy the measured size tracks the flight; otherwise the size stays fixed
 * and scale alone carries the change.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import androidx.compose.ui.unit.dp
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.TimelineNarrativeCard
import com.solnodex.symphony.knowledge.records.timeline.transition.CardSnapshot
import com.solnodex.symphony.knowledge.records.timeline.transition.Edge
import com.solnodex.symphony.knowledge.records.timeline.transition.FrozenSource
import com.solnodex.symphony.knowledge.records.timeline.transition.FrozenTarget
import com.solnodex.symphony.knowledge.records.timeline.transition.SourceSpec
import com.solnodex.symphony.knowledge.records.timeline.transition.TransitionCardLayoutPolicy
import com.solnodex.symphony.knowledge.records.timeline.transition.transitionCardLayerGeometry
import com.solnodex.symphony.knowledge.records.timeline.transition.transitionCardLayoutSizePx
import kotlin.math.roundToInt

val TransitionCardShadowElevation = 12.dp

val TransitionCardShape = RoundedCornerShape(TransitionCardCornerRadius)

@Composable
fun TransitionFlyingCardLayer(
    source: FrozenSource,
    target: FrozenTarget,
    snapshot: CardSnapshot,
    overlayOffset: Offset,
    offscreenDistance: Float,
    launchEdge: Edge?,
    startProgress: () -> Float,
    opacity: () -> Float,
    initialStartProgress: Float = 0f,
    modifier: Modifier = Modifier
) {
    val density = LocalDensity.current
    val shadowElevationPx = with(density) { TransitionCardShadowElevation.toPx() }
    // A source without a window rectangle starts offscreen, beside the target. The edge comes from
    // launchEdge, then from the source's own offscreen edge, and finally falls back to Trailing.
    val frozenStartRect = source.rectInWindow
        ?: offscreenStartRect(target.rectInWindow, launchEdge ?: source.offscreenEdgeOrTrailing(), offscreenDistance)
    // If no layout size can be resolved for the start, the composable returns early and emits
    // nothing.
    val sourceSize = transitionCardLayoutSizePx(
        policy = source.layoutPolicy,
        frozenSourceLayoutSizePx = source.layoutSizePx,
        currentVisualRect = frozenStartRect,
        targetVisualRect = target.rectInWindow
    ) ?: return
    val isSizeFollowingFlight = source.layoutPolicy == TransitionCardLayoutPolicy.CurrentVisualBounds
    val sizeModifier = if (isSizeFollowingFlight) {
        // Re-measures on every layout pass at the size resolved for the interpolated rectangle. It
        // falls back to sourceSize when that size is null and clamps the result to the incoming
        // constraints.
        Modifier.layout { measurable, constraints ->
            val linearProgress = normalizedFlyingProgress(startProgress(), initialStartProgress, source.rectInWindow != null)
            val currentRect = lerpRect(frozenStartRect, target.rectInWindow, linearProgress)
            val currentSize = transitionCardLayoutSizePx(
                policy = source.layoutPolicy,
                frozenSourceLayoutSizePx = source.layoutSizePx,
                currentVisualRect = currentRect,
                targetVisualRect = target.rectInWindow
            ) ?: sourceSize
            val width = constraints.constrainWidth(currentSize.width)
            val height = constraints.constrainHeight(currentSize.height)
            val placeable = measurable.measure(
                Constraints.fixed(width = width, height = height)
            )
            layout(width, height) {
                placeable.place(0, 0)
            }
        }
    } else {
        Modifier.size(
            width = with(density) { sourceSize.width.toDp() },
            height = with(density) { sourceSize.height.toDp() }
        )
    }
    // The root fills the overlay, so the layer's translation is measured from the overlay's
    // origin.
    val rootModifier = modifier.fillMaxSize()
    val layerModifier = sizeModifier
        .graphicsLayer {
            val linearProgress = normalizedFlyingProgress(startProgress(), initialStartProgress, source.rectInWindow != null)
            val currentRect = lerpRect(frozenStartRect, target.rectInWindow, linearProgress)
                .toOverlayLocal(overlayOffset)
            val currentBounds = if (isSizeFollowingFlight) {
                // In size-following mode the geometry compares the visual rectangle with the size
                // actually measured, so the scale stays close to 1.
                IntSize(width = size.width.roundToInt(), height = size.height.roundToInt())
            } else {
                sourceSize
            }
            val geometry = transitionCardLayerGeometry(
                visualRect = currentRect,
                layoutSizePx = currentBounds
            ) ?: return@graphicsLayer
            translationX = geometry.translationX
            translationY = geometry.translationY
            alpha = opacity().coerceIn(0f, 1f)
            // Scaling about the center matches the centered placement that the geometry
            // translation assumes.
            transformOrigin = TransformOrigin(0.5f, 0.5f)
            scaleX = geometry.scaleX
            scaleY = geometry.scaleY
            shape = TransitionCardShape
            // The shape only outlines the shadow; the card's content is not clipped.
            clip = false
            // The shadow strength moves from the source depth's shadowAlpha up to full. For
            // example, a shadowAlpha of 0.4 at progress 0.5 gives 0.7, which is 12dp × 0.7 of
            // elevation.
            val shadowProgress = lerpFloat(
                source.depth.shadowAlpha,
                1f,
                linearProgress
            ).coerceIn(0f, 1f)
            shadowElevation = shadowElevationPx * shadowProgress
        }
        .drawWithContent {
            drawContent()
            val linearProgress = normalizedFlyingProgress(startProgress(), initialStartProgress, source.rectInWindow != null)
            // The scrim is drawn over the card after its content and fades from the source depth's
            // scrimAlpha to 0 as the card lands.
            val scrimAlpha = lerpFloat(
                source.depth.scrimAlpha,
                0f,
                linearProgress
            ).coerceIn(0f, 1f)
            drawTransitionCardScrim(scrimAlpha)
        }
    Box(modifier = rootModifier) {
        Box(modifier = layerModifier) {
            TimelineNarrativeCard(
                model = snapshot.model,
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}

private fun lerpFloat(start: Float, stop: Float, fraction: Float): Float {
    // This interpolation is unclamped, so callers coerce the result into range themselves.
    return start + (stop - start) * fraction
}

// With a visible source the flight starts at initialProgress, so the remaining range is stretched to 0..1.
private fun normalizedFlyingProgress(
    progress: Float,
    initialProgress: Float,
    hasVisibleSource: Boolean
): Float {
    val clampedProgress = progress.coerceIn(0f, 1f)
    val baseProgress = initialProgress.coerceIn(0f, 1f)
    // The baseProgress < 1 check guards against dividing by zero. For example, with an initial
    // value of 0.3 and a progress of 0.65, the result is (0.65 − 0.3) / 0.7 = 0.5. Offscreen
    // starts use the clamped raw progress.
    return if (hasVisibleSource && baseProgress < 1f) {
        ((clampedProgress - baseProgress) / (1f - baseProgress)).coerceIn(0f, 1f)
    } else {
        clampedProgress
    }
}

private fun FrozenSource.offscreenEdgeOrTrailing(): Edge {
    // Only OffscreenCard specs carry an edge; every other source falls back to Trailing.
    return (source as? SourceSpec.OffscreenCard)
        ?.edge
        ?: Edge.Trailing
}
