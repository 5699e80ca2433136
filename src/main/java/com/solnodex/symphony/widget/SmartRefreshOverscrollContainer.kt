/*
 * Gives scrollable content a damped, rubber-band overscroll: when a finger drag reaches an edge,
 * the content is shifted vertically and springs back once a fling begins or ends. The content
 * receives the nested-scroll connection as a modifier. Each drag first passes through onPreScroll,
 * which shrinks an existing offset, then the child scrolls, then onPostScroll pulls further past
 * the edge. The connection writes the shared offset state, and graphicsLayer reads it.
 */
package com.solnodex.symphony.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

@Composable
fun SmartRefreshOverscrollContainer(
    modifier: Modifier = Modifier,
    maxOffset: Dp = 120.dp,
    dragRate: Float = 0.45f,
    enableTopOverscroll: Boolean = false,
    content: @Composable (Modifier) -> Unit,
) {
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    val maxPx = with(density) { maxOffset.toPx() }
    // Offset is in pixels: positive moves content down and negative moves it up. It stays within
    // -maxPx..maxPx, or -maxPx..0 when top overscroll is off.
    val offset = remember { Animatable(0f) }
    val settle = remember { tween<Float>(durationMillis = 220, easing = FastOutSlowInEasing) }

    // The offset lives outside these keys, so rebuilding the connection after a limit change keeps
    // the current displacement.
    val connection = remember(maxPx, dragRate, enableTopOverscroll) {
        object : NestedScrollConnection {
            override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
                if (offset.value != 0f) offset.animateTo(0f, settle)
                return Velocity.Zero
            }

            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource,
            ): Offset {
                // Only finger drags move the offset; scroll deltas produced by a fling are
                // ignored.
                if (source != NestedScrollSource.UserInput) return Offset.Zero
                val current = offset.value
                val wantsDownOverscroll = available.y > 0f
                val wantsUpOverscroll = available.y < 0f
                val canStartDownOverscroll = enableTopOverscroll && wantsDownOverscroll
                val canStartUpOverscroll = wantsUpOverscroll
                // Release means a delta pointing back toward zero.
                val canRelease = (current > 0f && available.y < 0f) || (current < 0f && available.y > 0f)
                if (!canStartDownOverscroll && !canStartUpOverscroll && !canRelease) return Offset.Zero

                // With dragRate 0.45, an available.y of -100 moves the offset by -45 px, capped at
                // -maxPx.
                val next = (current + available.y * dragRate)
                    .coerceIn(-maxPx, if (enableTopOverscroll) maxPx else 0f)
                val deltaApplied = next - current
                // At a limit nothing is consumed, so the remaining delta passes on.
                if (deltaApplied == 0f) return Offset.Zero

                scope.launch { offset.snapTo(next) }
                // Report consumption in scroll units, undoing the drag damping.
                return Offset(0f, deltaApplied / dragRate)
            }

            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                if (source != NestedScrollSource.UserInput) return Offset.Zero
                val current = offset.value
                // Example with top overscroll off: offset -45 and available.y 200 give 45, clamped
                // to 0. That applies 45, reports 100 consumed, and leaves 100 for the child.
                val canRelease = (current > 0f && available.y < 0f) || (current < 0f && available.y > 0f)
                if (!canRelease) return Offset.Zero

                val next = (current + available.y * dragRate)
                    .coerceIn(-maxPx, if (enableTopOverscroll) maxPx else 0f)
                val deltaApplied = next - current
                if (deltaApplied == 0f) return Offset.Zero

                scope.launch { offset.snapTo(next) }
                return Offset(0f, deltaApplied / dragRate)
            }

            override suspend fun onPreFling(available: Velocity): Velocity {
                // The settle animation is awaited before returning, so the fling is handed on only
                // after the offset returns to zero.
                if (offset.value != 0f) offset.animateTo(0f, settle)
                return Velocity.Zero
            }
        }
    }

    // Clipping hides content shifted past the container's edges.
    Box(modifier = modifier.clipToBounds()) {
        // Reading offset inside the layer block updates only the layer on each change.
        Box(modifier = Modifier.graphicsLayer { translationY = offset.value }) {
            // Content must attach this modifier to its scrollable for the connection to receive
            // events.
            content(Modifier.nestedScroll(connection))
        }
    }
}
