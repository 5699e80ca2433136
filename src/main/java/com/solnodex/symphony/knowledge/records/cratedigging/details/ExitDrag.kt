/*
 * Slides the dragged cover out by animating the drag offset to the container height over 300 ms,
 * suspending until the slide ends.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

suspend fun exitDrag(
    dragOffsetAnimatable: Animatable<Float, AnimationVector1D>,
    containerHeight: Float,
) {
    // 立即开始拖拽离开封面
    dragOffsetAnimatable.animateTo(containerHeight, tween(300))
}
