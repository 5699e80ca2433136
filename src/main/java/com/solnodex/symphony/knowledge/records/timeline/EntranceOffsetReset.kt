/*
 * Snaps the entrance offset straight to 0, stopping any animation running on this Animatable.
 */
package com.solnodex.symphony.knowledge.records.timeline

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun Animatable<Float, AnimationVector1D>.resetEntranceOffsetAndAwaitFrame() {
    snapTo(0f)
}
