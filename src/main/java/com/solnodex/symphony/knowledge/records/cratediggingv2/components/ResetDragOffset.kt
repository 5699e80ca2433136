/*
 * Resets a drag offset animatable to zero at once.
 */
package com.solnodex.symphony.knowledge.records.cratediggingv2.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun resetDragOffset(dragOffsetAnimatable: Animatable<Float, AnimationVector1D>) {
    // snapTo jumps to the value without animating and cancels any animation already running.
    dragOffsetAnimatable.snapTo(0f)
}
