/*
 * Sets the alpha of the box list details from two Compose states. With shared elements enabled,
 * the show animation fades alpha from 0 to 1 over 300 ms with the given easing, and any other time
 * it stays at 0; with them disabled, alpha goes straight to 1.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.State

suspend fun animateBoxListDetailsAlpha(
    bezierEasing: CubicBezierEasing,
    enableSharedElement: State<Boolean>,
    isShowInAnimating: State<Boolean>,
    alphaAnim: Animatable<Float, AnimationVector1D>,
) {
    if (enableSharedElement.value) {
        if (isShowInAnimating.value) {
            // Snapping first makes every fade start from fully transparent, even if an earlier run
            // stopped partway.
            alphaAnim.snapTo(0f)
            alphaAnim.animateTo(
                1f,
                tween(
                    300,
                    easing = bezierEasing,
                ),
            )
        } else {
            if (enableSharedElement.value) {
                alphaAnim.snapTo(0f)
            }
        }
    } else {
        alphaAnim.snapTo(1f)
    }
}
