/*
 * Sets the like icon's Lottie animation from the like status, playing it only when the status is
 * set and isUpdateLike is true.
 */
package com.solnodex.symphony.note.components

import com.airbnb.lottie.compose.LottieAnimatable
import com.airbnb.lottie.compose.LottieCompositionResult

suspend fun animateLikeStatus(
    likeStatus: Boolean,
    isUpdateLike: Boolean,
    likeAnimationState: LottieAnimatable,
    likeComposition: LottieCompositionResult,
) {
    // Not liked: rest on progress 0 whatever isUpdateLike is.
    if (likeStatus.not()) {
        likeAnimationState.snapTo(
            composition = likeComposition.value,
            progress = 0.0f,
        )
        return
    }

    // Liked but no update: jump to progress 1, the last frame, without playing.
    if (isUpdateLike.not()) {
        likeAnimationState.snapTo(
            composition = likeComposition.value,
            progress = 1.0f,
        )
        return
    }

    // Reset to progress 0 so the play visibly begins from the start, then run once at speed 1.
    likeAnimationState.snapTo(
        composition = likeComposition.value,
        progress = 0.0f,
    )

    likeAnimationState.animate(
        composition = likeComposition.value,
        speed = 1.0f,
    )
}
