package com.solnodex.symphony.widget.stretch

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import com.solnodex.symphony.widget.coordinator.CoordinatorState
import kotlinx.coroutines.launch
import kotlin.math.min
import kotlin.math.pow

/**
 * Whether the lazy list is scrolled to the very top.
 */
private fun isAtTop(state: LazyListState): Boolean {
    return state.firstVisibleItemIndex == 0 && state.firstVisibleItemScrollOffset == 0
}

private fun applyBouncingFriction(extentOutside: Float, delta: Float, friction: Float): Float {
    // While already stretched, input is multiplied by the friction factor until the
    // existing extent is covered; anything beyond that passes through 1:1.
    var consumed = 0f
    var remaining = delta

    if (extentOutside > 0f) {
        // Input needed to cover the current extent at this friction. With extent 10 and friction
        // 0.5, a delta of 8 returns 4. A delta of 30 returns 10 + 10 = 20.
        val inputBeforeFriction = extentOutside / friction
        if (remaining < inputBeforeFriction) return remaining * friction

        consumed += extentOutside
        remaining -= inputBeforeFriction
    }

    // When extent is zero, the delta passes through unchanged, so the first pull from rest is 1:1.
    return consumed + remaining
}

/**
 * Scale factor for the top header image: 1 plus the stretch relative to the header's initial height.
 */
@Composable
internal fun rememberTopHeaderImageScale(
    initialRegionHeight: Dp,
    stretch: Float,
    density: Density
): Float {
    val initialRegionHeightPx = remember(initialRegionHeight, density) {
        with(density) { initialRegionHeight.toPx() }
    }
    return remember(initialRegionHeightPx, stretch) {
        // Negative stretch keeps the scale at 1. With a 200px header, a stretch of 100 gives 1.5.
        1f + (stretch / initialRegionHeightPx).coerceAtLeast(0f)
    }
}

/**
 * Stretches the top header when the user drags down while the list is at its top and the
 * coordinator header is not collapsed. Resistance grows as the stretch approaches
 * [viewportHeightPx], and the stretch is capped at [maxStretch]. Dragging up shrinks the
 * stretch first; flings spring it back to zero.
 */
@Composable
fun rememberTopHeaderStretchState(
    coordinatorState: CoordinatorState,
    listStateProvider: () -> LazyListState?,
    viewportHeightPx: Float,
    maxStretch: Dp = 280.dp
): TopHeaderStretchState {
    val scope = rememberCoroutineScope()
    val maxStretchPx = with(LocalDensity.current) { maxStretch.toPx() }
    val stretchAnimatable = remember { Animatable(0f) }

    // Always read the latest lazy-list getter so the remembered connection sees updates on recompose.
    val listStateProviderState = rememberUpdatedState(listStateProvider)

    // The provider is read through updated state, so it is not a key. Changing a key rebuilds the
    // connection.
    val connection = remember(coordinatorState, viewportHeightPx, maxStretchPx) {
        object : NestedScrollConnection {
            private suspend fun resetStretch() {
                if (stretchAnimatable.value > 0f) {
                    stretchAnimatable.animateTo(0f, spring(dampingRatio = 1.1f, stiffness = 100f))
                }
            }

            private fun consumeStretchDelta(deltaY: Float): Offset {
                val curRaw = stretchAnimatable.value
                val progress = (curRaw / viewportHeightPx).coerceIn(0f, 1f)
                // Resistance falls off with progress: 0.52 at rest, 0.13 at half the viewport and
                // 0 at the full viewport.
                val verticalBounce = (1f - progress).pow(2) * 0.52f
                val newRaw = applyBouncingFriction(curRaw, deltaY, verticalBounce) + curRaw
                val newStretch = newRaw.coerceIn(0f, maxStretchPx)

                // The stretch is clamped or unchanged, so the delta is left unconsumed for other
                // nodes.
                if (newStretch == curRaw) return Offset.Zero
                // snapTo suspends, so a later read of value may still see the old stretch until
                // this coroutine runs.
                scope.launch { stretchAnimatable.snapTo(newStretch) }
                // The whole delta is reported as consumed, even when friction grew the stretch by
                // less.
                return Offset(0f, deltaY)
            }

            override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
                resetStretch()
                // Velocity is never consumed, so flings still reach the other nodes.
                return Velocity.Zero
            }

            override suspend fun onPreFling(available: Velocity): Velocity {
                resetStretch()
                return Velocity.Zero
            }

            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                if (source != NestedScrollSource.UserInput || available.x != 0f) return Offset.Zero

                // Pull up → reduce the stretch first and hand the leftover to the children.
                if (available.y < 0f) {
                    val cur = stretchAnimatable.value
                    if (cur <= 0f) return Offset.Zero
                    // With a stretch of 30 and a pull of -50, 30 is consumed and -20 goes on to
                    // the children.
                    val diff = min(cur, -available.y)
                    scope.launch { stretchAnimatable.snapTo(cur - diff) }
                    return Offset(0f, -diff)
                }

                // Pull down: only stretch while the header is not collapsed and the list is at its top.
                if (available.y <= 0f) return Offset.Zero
                // Anything above half a pixel counts as collapsed.
                val inContent = coordinatorState.collapsedHeight > 0.5f
                if (inContent) return Offset.Zero
                // With no list state, the list is treated as being at its top.
                val atTop = listStateProviderState.value()?.let(::isAtTop) ?: true
                if (!atTop) return Offset.Zero

                return consumeStretchDelta(available.y)
            }

            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                // Finger moves down while the list has already reached its top: claim the
                // leftover delta and grow the header.
                if (source != NestedScrollSource.UserInput || available.y <= 0f || available.x != 0f) {
                    return Offset.Zero
                }
                val inContent = coordinatorState.collapsedHeight > 0.5f
                if (inContent) return Offset.Zero
                val atTop = listStateProviderState.value()?.let(::isAtTop) ?: true
                if (!atTop) return Offset.Zero

                return consumeStretchDelta(available.y)
            }
        }
    }

    return TopHeaderStretchState(
        stretchAnimatable.value,
        connection
    )
}
