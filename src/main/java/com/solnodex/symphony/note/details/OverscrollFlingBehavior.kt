/*
 * Runs a fling as a decay animation that scrolls frame by frame and stops at an edge, returning
 * the leftover velocity for a parent or overscroll effect to use; the scrollable state is read
 * afresh through the lambda on every check.
 */
package com.solnodex.symphony.note.details

import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.animation.core.animateDecay
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.ScrollableState

class OverscrollFlingBehavior(
    private val scrollState: () -> ScrollableState,
    private val decaySpec: DecayAnimationSpec<Float>
) : FlingBehavior {

    override suspend fun ScrollScope.performFling(initialVelocity: Float): Float {
        var remaining = initialVelocity

        // Zero velocity, or one aimed only at a side that cannot scroll, is handed back untouched.
        if (canNotBeConsumed(remaining)) return remaining

        if (kotlin.math.abs(remaining) > 1f) {

            var lastValue = 0f

            AnimationState(
                initialValue = 0f,
                initialVelocity = remaining
            ).animateDecay(decaySpec) {
                // The animated value accumulates from 0, so only the change since the last frame
                // is scrolled.
                val delta = value - lastValue
                val consumed = scrollBy(delta)
                lastValue = value
                remaining = velocity
                // Stop once the scroll hits an edge or the velocity points at a side that cannot scroll
                if (kotlin.math.abs(delta - consumed) > 0.5f || canNotBeConsumed(remaining)) {
                    cancelAnimation()
                }
            }
        }
        return remaining
    }

    private fun canNotBeConsumed(velocity: Float): Boolean {
        val scrollStateVal = scrollState()
        return !(velocity < 0f && scrollStateVal.canScrollBackward) &&
                !(velocity > 0f && scrollStateVal.canScrollForward)
    }
}
