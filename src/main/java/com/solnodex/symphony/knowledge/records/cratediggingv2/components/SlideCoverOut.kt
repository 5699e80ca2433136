/*
 * Animates the cover's drag offset to -50f over a 300 ms tween and suspends until it arrives.
 */
package com.solnodex.symphony.knowledge.records.cratediggingv2.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

suspend fun slideCoverOut(
    dragOffsetAnimatable: Animatable<Float, AnimationVector1D>,
) {
    // The target is absolute: starting from 0f the offset moves 50 units, and from 200f it moves
    // 250.
    dragOffsetAnimatable.animateTo(-50f, tween(300))
}
