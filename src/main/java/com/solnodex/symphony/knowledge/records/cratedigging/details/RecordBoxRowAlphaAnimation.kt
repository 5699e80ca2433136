/*
 * Hides a record box row, waits 700 ms, then fades it in over 300 ms, so it is fully visible about
 * one second after the call.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay

internal suspend fun animateRecordBoxRowAlpha(rowAlphaAnimatable: Animatable<Float, AnimationVector1D>) {
    rowAlphaAnimatable.snapTo(0f)
    delay(700)
    rowAlphaAnimatable.animateTo(
        1f,
        tween(
            300,
        ),
    )
}
