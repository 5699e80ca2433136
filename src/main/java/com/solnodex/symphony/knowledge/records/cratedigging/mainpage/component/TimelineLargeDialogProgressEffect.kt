/*
 * Runs the large dialog's progress from 0 to 1 on open and back to 0 on dismiss, reporting each
 * stage through the current callbacks. dismissReachedSource keeps its value when the effect
 * restarts, so the close animation and the reveal callback run once per dismiss.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos

@Composable
internal fun TimelineLargeDialogProgressEffect(
    dismissAction: TimelineLargeDialogDismissAction?,
    progressAnim: Animatable<Float, AnimationVector1D>,
    sourceCardCovered: Boolean,
    expandFinished: MutableState<Boolean>,
    dismissReachedSource: MutableState<Boolean>,
    currentOnExpandFinished: State<() -> Unit>,
    currentOnSourceRevealReady: State<(() -> Unit)?>,
    currentOnDismissAnimationFinished: State<(TimelineLargeDialogDismissAction?) -> Unit>
) {
    // A change to any key restarts the effect and cancels a running animation, and expandFinished
    // is cleared first so it is true only after a completed expand.
    LaunchedEffect(dismissAction, sourceCardCovered, currentOnSourceRevealReady.value) {
        expandFinished.value = false
        if (dismissAction == null) {
            dismissReachedSource.value = false
            progressAnim.snapTo(0f)
            if (!sourceCardCovered) {
                return@LaunchedEffect
            }
            // Let one frame pass before starting the expand animation
            withFrameNanos { }
            progressAnim.animateTo(
                targetValue = 1f,
                animationSpec = timelineLargeCardTransitionSpec()
            )
            expandFinished.value = true
            currentOnExpandFinished.value.invoke()
            return@LaunchedEffect
        }

        // A restart caused by sourceCardCovered or a new reveal callback skips this step, because
        // the card has already reached the source.
        if (!dismissReachedSource.value) {
            progressAnim.animateTo(
                targetValue = 0f,
                animationSpec = timelineLargeCardTransitionSpec()
            )
            dismissReachedSource.value = true
            currentOnSourceRevealReady.value?.invoke()
        }

        // While a reveal callback exists and the card is still covered, finishing waits until
        // sourceCardCovered turns false or the callback becomes null, and either change restarts
        // this effect.
        if (currentOnSourceRevealReady.value != null && sourceCardCovered) {
            return@LaunchedEffect
        }

        // Let one frame pass before reporting the dismiss as finished
        withFrameNanos { }
        currentOnDismissAnimationFinished.value(dismissAction)
    }
}
