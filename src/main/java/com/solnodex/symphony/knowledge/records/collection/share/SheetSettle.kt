/*
 * Finishes a drag of the bottom sheet. settle asks the layout contract whether the current offset
 * and velocity mean dismiss or snap back, then raises the settling flag and animates translationY
 * to the chosen target. On dismiss it calls the latest onDismiss callback; on snap-back it clears
 * the flag. All state goes through the shared top-level accessors, which SwipeDismissReset also
 * uses. settle suspends until the animation ends, so it must be called from a coroutine.
 */
package com.solnodex.symphony.knowledge.records.collection.share

import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * BottomSheet 的落位 runner:根据拖拽 offset 和 velocity 判定"关闭 vs 回弹",再把
 * translationY 动画到对应目标；关闭时结束后调用 onDismiss，回弹时结束后清除落位中状态。
 */
internal class SheetSettle(
    private val translationY: MutableFloatState,
    private val isSettling: MutableState<Boolean>,
    private val contentHeight: MutableIntState,
    private val currentOnDismiss: State<() -> Unit>,
    /** 关闭的距离阈值。 */
    private val distanceThresholdPx: Float,
    /** Fling 速度阈值。 */
    private val flingVelocityThresholdPx: Float,
) {
    suspend fun settle(velocity: Float) {
        val shouldDismiss = RecordCollectionShareOverlayLayoutContract.shouldDismissSheet(
            readTranslationY(translationY),
            velocity,
            distanceThresholdPx,
            flingVelocityThresholdPx,
        )
        writeIsSettling(isSettling, true)
        // On dismiss, taking the larger of content height and current offset means the sheet never
        // moves back up. For example, content 600 dragged to 650 stays at 650, while dragged to
        // 300 it goes to 600.
        val target = if (shouldDismiss) Math.max(readContentHeight(contentHeight).toFloat(), readTranslationY(translationY)) else 0f
        val start = readTranslationY(translationY)
        // A negative (upward) velocity is passed as 0, so the animation starts with no upward
        // push.
        animate(
            start, target,
            initialVelocity = velocity.coerceAtLeast(0f),
            animationSpec = tween(
                durationMillis = if (shouldDismiss) 180 else 200,
                easing = if (shouldDismiss) {
                    // The dismiss animation takes 180ms and accelerates out.
                    FastOutLinearInEasing
                } else {
                    // The snap-back animation takes 200ms and decelerates into place.
                    FastOutSlowInEasing
                },
            ),
        ) { value, animationVelocity -> setTranslationY(translationY, value, animationVelocity) }
        // On dismiss, isSettling is left true. The callback is read from State only here, so the
        // version current when the animation ends is the one invoked.
        if (shouldDismiss) readCurrentOnDismiss(currentOnDismiss).invoke()
        else writeIsSettling(isSettling, false)
    }

    internal companion object {
        /**
         * The animation's velocity is accepted but ignored; only the position is written.
         */
        internal fun setTranslationY(
            translationYState: MutableFloatState,
            translation: Float,
            velocity: Float,
        ) = writeTranslationY(translationYState, translation)
    }
}

// The sheet's drag state, read and written through these so the settle runner and the reset share one form.
internal fun readTranslationY(state: MutableFloatState): Float = state.floatValue

internal fun writeTranslationY(state: MutableFloatState, value: Float) {
    state.floatValue = value
}

internal fun readContentHeight(state: MutableIntState): Int = state.intValue

internal fun writeIsSettling(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun readCurrentOnDismiss(state: State<() -> Unit>): () -> Unit = state.value
