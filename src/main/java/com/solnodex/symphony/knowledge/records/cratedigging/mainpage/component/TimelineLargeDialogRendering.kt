/*
 * Animates a large timeline card from a source rectangle to its target over a scrim, and back
 * again on dismiss. renderLargeDialogSurface converts the source rect to dp and owns a progress
 * Animatable plus two flags. renderLargeDialogEffects drives that progress and calls the expand,
 * finish, dismiss and exit callbacks at set points. The surface then draws the scrim and the
 * animated frame from the current progress. With no source rect, a static surface places the card
 * at its target and completes any dismiss at once.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import kotlin.ranges.coerceIn

private val TimelineLargeDialogScrimColor = Color(0x99000000)

@Composable
internal fun renderLargeDialogSurface(
    sourceRect: Rect?,
    exitRequest: TimelineLargeDialogDismissAction?,
    exitFinished: State<() -> Unit>,
    model: TimelineNarrativeLargeCardUiModel,
    expandRequested: State<() -> Unit>,
    frameVisible: Boolean,
    dismissRequested: State<() -> Unit>,
    finishRequested: State<() -> Unit>,
    onExpandedDismissClick: () -> Unit,
    modifier: Modifier,
    onWriteClick: () -> Unit,
    onWriteContentChange: () -> Unit,
    onWriteRatingChange: (TimelineNarrativeRelatedItemUiModel) -> Unit,
    cardModel: TimelineNarrativeCardUiModel?,
    receiver: BoxWithConstraintsScope,
) {
    // Computed before the null check because both branches need it; the static surface uses it
    // directly as the card's offset.
    val rawTargetRect = receiver.timelineLargeCardTargetRect()
    val actualSourceRect = sourceRect
    if (actualSourceRect == null) {
        TimelineLargeDialogEmptySurface(
            exitRequest = exitRequest,
            exitFinished = exitFinished,
            onExpandedDismissClick = onExpandedDismissClick,
            modifier = modifier,
            onWriteClick = onWriteClick,
            onWriteContentChange = onWriteContentChange,
            onWriteRatingChange = onWriteRatingChange,
            model = model,
            targetRect = rawTargetRect,
        )
        return
    }
    val density = LocalDensity.current
    // The name targetRect holds the source rect here, converted from pixels to dp, with width and
    // height taken as right minus left and bottom minus top. For example, left 40px and right
    // 240px at density 2 give x 20.dp and width 100.dp. It is keyed on density, so a density
    // change redoes the conversion.
    val targetRect = remember(actualSourceRect, density) {
        with(density) {
            TimelineDpRect(
                x = actualSourceRect.left.toDp(),
                y = actualSourceRect.top.toDp(),
                width = (actualSourceRect.right - actualSourceRect.left).toDp(),
                height = (actualSourceRect.bottom - actualSourceRect.top).toDp(),
            )
        }
    }
    // Keyed on model and source rect, so a new card or origin starts again from 0 instead of
    // continuing the old animation; the two flags below reset with it.
    val progress = remember(model, actualSourceRect) {
        Animatable(initialValue = 0f)
    }
    val animationStarted = remember(model, actualSourceRect) { mutableStateOf(value = false) }
    val dialogVisibleForComposition = remember(model, actualSourceRect) { mutableStateOf(value = false) }
    renderLargeDialogEffects(
        model = model,
        sourceRect = actualSourceRect,
        expandRequested = expandRequested,
        animationStarted = animationStarted,
        dialogVisibleForComposition = dialogVisibleForComposition,
        progress = progress,
        frameVisible = frameVisible,
        dismissRequested = dismissRequested,
        exitRequest = exitRequest,
        finishRequested = finishRequested,
        exitFinished = exitFinished,
    )
    // Clamped only for the scrim, so its alpha never exceeds the base alpha; the frame receives
    // the raw value. At progress 0.5 the scrim shows half its base alpha.
    val progressValue = progress.value.coerceIn(0f, 1f)
    // Becomes true once the effect has set animationStarted after reaching progress 1, and only
    // while no dismiss is pending. A dismiss clears animationStarted, so it stays false throughout
    // closing.
    val mascotExiting =
        animationStarted.value && exitRequest == null
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        TimelineLargeDismissScrim(
            TimelineLargeDialogScrimColor.copy(
                alpha = TimelineLargeDialogScrimColor.alpha * progressValue,
            ),
            mascotExiting,
            onExpandedDismissClick,
        )
        TimelineLargeCardAnimatedFrame(
            model,
            cardModel,
            targetRect,
            rawTargetRect,
            progress.value,
            mascotExiting,
            modifier,
            onExpandedDismissClick,
            onWriteClick,
            onWriteContentChange,
            onWriteRatingChange,
        )
    }
}

@Composable
private fun renderLargeDialogEffects(
    model: TimelineNarrativeLargeCardUiModel,
    sourceRect: Rect,
    expandRequested: State<() -> Unit>,
    animationStarted: MutableState<Boolean>,
    dialogVisibleForComposition: MutableState<Boolean>,
    progress: Animatable<Float, AnimationVector1D>,
    frameVisible: Boolean,
    dismissRequested: State<() -> Unit>,
    exitRequest: TimelineLargeDialogDismissAction?,
    finishRequested: State<() -> Unit>,
    exitFinished: State<() -> Unit>,
) {
    // Calls whatever expand lambda the State holds when it runs, again each time model or source
    // rect changes.
    LaunchedEffect(model, sourceRect) {
        expandRequested.value()
    }
    // Opens the card while no dismiss action is pending; once one arrives, plays the closing animation a single time.
    LaunchedEffect(model, sourceRect, frameVisible, exitRequest) {
        // Clearing dialogVisibleForComposition lets a later dismiss be treated as new.
        // frameVisible chooses between animating and snapping to fully open. If a key change
        // cancels the effect before progress reaches 1, finishRequested is skipped.
        if (exitRequest == null) {
            dialogVisibleForComposition.value = false
            if (frameVisible) {
                progress.animateTo(1f)
            } else {
                progress.snapTo(1f)
            }
            animationStarted.value = true
            finishRequested.value()
        } else if (!dialogVisibleForComposition.value || progress.value > 0f) {
            // dialogVisibleForComposition serves as the dismiss-started marker; setting it keeps a
            // restarted effect from calling dismissRequested again.
            if (!dialogVisibleForComposition.value) {
                animationStarted.value = false
                dialogVisibleForComposition.value = true
                dismissRequested.value()
            }
            // Suspends until closing completes, so exitFinished runs only afterwards. If a key
            // change cancels this effect mid-animation, the restarted effect resumes closing.
            progress.animateTo(0f)
            exitFinished.value()
        }
    }
}

@Composable
private fun TimelineLargeDialogEmptySurface(
    exitRequest: TimelineLargeDialogDismissAction?,
    exitFinished: State<() -> Unit>,
    onExpandedDismissClick: () -> Unit,
    modifier: Modifier,
    onWriteClick: () -> Unit,
    onWriteContentChange: () -> Unit,
    onWriteRatingChange: (TimelineNarrativeRelatedItemUiModel) -> Unit,
    model: TimelineNarrativeLargeCardUiModel,
    targetRect: TimelineDpRect,
) {
    // Without a source rect there is nothing to animate back to, so a dismiss completes at once.
    LaunchedEffect(exitRequest) {
        if (exitRequest != null) {
            exitFinished.value()
        }
    }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        TimelineLargeDismissScrim(
            TimelineLargeDialogScrimColor,
            true,
            onExpandedDismissClick,
        )
        // Placed at its target position with a plain offset and no animation, while the scrim
        // above gets the full base color.
        TimelineNarrativeLargeCard(
            model,
            modifier.offset(x = targetRect.x, y = targetRect.y),
            onExpandedDismissClick,
            onWriteClick,
            onWriteContentChange,
            onWriteRatingChange,
        )
    }
}

/**
 * Blends each of the four fields separately through lerpDp with the same progress, using the
 * receiver as the start and target as the end.
 */
internal fun TimelineDpRect.lerp(
    target: TimelineDpRect,
    progress: Float,
): TimelineDpRect = TimelineDpRect(
    lerpDp(x, target.x, progress),
    lerpDp(y, target.y, progress),
    lerpDp(width, target.width, progress),
    lerpDp(height, target.height, progress),
)
