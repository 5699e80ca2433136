/*
 * Sets the collection icon's Lottie animation from the current status: unset shows the first
 * frame, set without an update shows the last frame, and a set with an update plays the animation.
 */
package com.solnodex.symphony.note.components

import com.airbnb.lottie.compose.LottieAnimatable
import com.airbnb.lottie.compose.LottieCompositionResult

suspend fun animateCollectionStatus(
    collectionStatus: Boolean,
    isUpdateCollection: Boolean,
    collectionAnimationState: LottieAnimatable,
    collectionComposition: LottieCompositionResult,
) {
    if (collectionStatus.not()) {
        collectionAnimationState.snapTo(
            composition = collectionComposition.value,
            progress = 0.0f,
        )

        return
    }

    // Set with no update: jump straight to progress 1 so the finished frame shows without playing.
    if (isUpdateCollection.not()) {
        collectionAnimationState.snapTo(
            composition = collectionComposition.value,
            progress = 1.0f,
        )
        return
    }

    // Snapping to 0 first shows the start frame before the play; animate then suspends until one
    // run at normal speed ends.
    collectionAnimationState.snapTo(
        composition = collectionComposition.value,
        progress = 0.0f,
    )

    collectionAnimationState.animate(
        composition = collectionComposition.value,
        speed = 1.0f,
    )
}
