/*
 * Exposes the collection animation's progress as a function, read fresh from the state on each
 * call.
 */
package com.solnodex.symphony.note.components

import com.airbnb.lottie.compose.LottieAnimatable

class CollectionProgress(
    private val collectionAnimationState: LottieAnimatable,
) : () -> Float {
    override fun invoke(): Float {
        return collectionAnimationState.progress
    }
}
