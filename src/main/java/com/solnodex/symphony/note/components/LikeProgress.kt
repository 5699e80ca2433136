/*
 * Exposes the like animation's progress as a function, read afresh each call.
 */
package com.solnodex.symphony.note.components

import com.airbnb.lottie.compose.LottieAnimatable

class LikeProgress(
    private val likeAnimationState: LottieAnimatable,
) : () -> Float {
    override fun invoke(): Float {
        return likeAnimationState.progress
    }
}
