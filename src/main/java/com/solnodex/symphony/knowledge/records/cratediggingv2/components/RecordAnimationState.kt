/*
 * Holds the fade and vertical offset animatables for one row. A started row begins at alpha 1 and
 * offset 0; otherwise it begins at alpha 0 and offset -10.
 */
package com.solnodex.symphony.knowledge.records.cratediggingv2.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

// 單一 row 狀態物件
class RecordAnimationState(
    isStarted: Boolean
) {
    val alpha: Animatable<Float, AnimationVector1D> = Animatable(if (isStarted) 1f else 0f)
    val offsetY: Animatable<Float, AnimationVector1D> = Animatable(if (isStarted) 0f else -10f)
    var isStarted: Boolean = isStarted
}
