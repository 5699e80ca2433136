/*
 * Resets both drag-settle offsets to 0 at once, with no animation; snapTo also stops any animation
 * running on them.
 */
package com.solnodex.symphony.knowledge.records.storeowner.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun snapSettleOffsetsToZero(
    dragSettleOffsetX: Animatable<Float, AnimationVector1D>,
    dragSettleOffsetY: Animatable<Float, AnimationVector1D>,
) {
    dragSettleOffsetX.snapTo(0f)
    dragSettleOffsetY.snapTo(0f)
}
