/*
 * Sets a Lottie animatable from the two flags: first frame when not liked, last frame when liked
 * without an update, and a full replay only when isUpdateLike is true.
 */
package com.solnodex.symphony.note.components

import com.airbnb.lottie.compose.LottieAnimatable
import com.airbnb.lottie.compose.LottieCompositionResult

internal suspend fun animateCommentLikeStatus(
    likeStatus: Boolean,
    isUpdateLike: Boolean,
    animatable: LottieAnimatable,
    composition: LottieCompositionResult
) {
    when {
        !likeStatus -> {
            animatable.snapTo(composition.value, progress = 0f)
        }

        !isUpdateLike -> {
            animatable.snapTo(composition.value, progress = 1f)
        }

        else -> {
            // Snapping to 0 first makes the replay start at the beginning even if the animatable
            // was left at its end.
            animatable.snapTo(composition.value, progress = 0f)
            animatable.animate(composition.value)
        }
    }
}
