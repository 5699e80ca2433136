/*
 * Handles one press on a record cover. When the cover is top-most, not animating and its entity is
 * valid, it hands four callbacks to detectDirectionalDrag that gate, reset, track and finish a
 * vertical drag; otherwise it swallows the press. Drag movement is summed in totalDrag and split
 * into a downward dragOffset and an upward upwardSwipeDistance. The finishing callback,
 * launchCoverSwipe, sets isAnimating before it launches, so the next press sees it. It then
 * bounces, flies off, navigates or springs back depending on dragOffsetAnimatable, mainPageMode
 * and the two thresholds.
 */
package com.solnodex.symphony.knowledge.records.cratediggingv2.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.unit.dp

import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.knowledge.records.cratediggingv2.CrateDiggingV2UiEffect
import com.solnodex.symphony.knowledge.records.cratediggingv2.CrateDiggingV2UiIntent
import com.solnodex.symphony.knowledge.records.cratediggingv2.CrateDiggingV2ViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CoverSwipeGesture(
    private val isTopMost: Boolean,
    private val entity: RecordBoxEntity,
    private val isAnimating: MutableState<Boolean>,
    private val currentStartIndex: MutableIntState,
    private val scope: CoroutineScope,
    private val dragOffset: MutableFloatState,
    private val dragOffsetAnimatable: Animatable<Float, AnimationVector1D>,
    private val upwardSwipeDistance: MutableFloatState,
    private val totalDrag: MutableFloatState,
    private val isDragging: MutableState<Boolean>,
    private val dragThreshold: Float,
    private val mainPageMode: Boolean,
    private val onDragCoverSuccess: () -> Unit,
    private val haptic: HapticFeedback,
    private val containerHeight: Float,
    private val viewModel: CrateDiggingV2ViewModel,
    private val onSwipeToNavigate: () -> Unit,
    private val upwardSwipeThreshold: Float,
    private val recordSummary: MutableState<List<RecordEntity>>,
    private val recordAnimatables: MutableList<Animatable<Float, AnimationVector1D>>,
    private val lastRecordAlphaAnimatable: Animatable<Float, AnimationVector1D>,
    private val entityId: String,
    private val preloadedIndexes: MutableSet<Int>,
) {
    /**
     * A blocked state always refuses. When the index check is asked for, a start index of 0 also
     * refuses: blocked false, check true and index 0 gives false, while index 3 gives true.
     */
    private fun shouldAllowSwipe(blockedState: Boolean, checkStartIndex: Boolean): Boolean {
        return !blockedState && (!checkStartIndex || currentStartIndex.intValue != 0)
    }

    private fun onCoverDrag(change: PointerInputChange, dragAmount: Offset) {
        // totalDrag holds the running vertical sum since the last reset, so direction comes from
        // the sum, not from each step. For example, +30 then -50 leaves -20, which gives
        // upwardSwipeDistance 20 and dragOffset 0.
        totalDrag.floatValue += dragAmount.y
        // Only one of the two outputs is nonzero at a time, because each step zeroes the other.
        if (totalDrag.floatValue > 0) {
            dragOffset.floatValue = totalDrag.floatValue
            upwardSwipeDistance.floatValue = 0f
        } else {
            upwardSwipeDistance.floatValue = -totalDrag.floatValue
            dragOffset.floatValue = 0f
        }
    }

    private fun onCoverDragEnd(
        scope: CoroutineScope,
        dragOffset: MutableFloatState,
        dragOffsetAnimatable: Animatable<Float, AnimationVector1D>,
        upwardSwipeDistance: MutableFloatState,
        totalDrag: MutableFloatState,
        isDragging: MutableState<Boolean>,
    ) {
        // Clears every drag value and snaps the animatable to 0 inside a launched coroutine,
        // because snapTo suspends and this function does not. It then marks isDragging true.
        dragOffset.floatValue = 0f
        scope.launch {
            dragOffsetAnimatable.snapTo(0f)
        }
        upwardSwipeDistance.floatValue = 0f
        totalDrag.floatValue = 0f
        isDragging.value = true
    }

    private fun launchCoverSwipe(
        scope: CoroutineScope,
        isDragging: MutableState<Boolean>,
        isAnimating: MutableState<Boolean>,
        dragThreshold: Float,
        mainPageMode: Boolean,
        dragOffsetAnimatable: Animatable<Float, AnimationVector1D>,
        onDragCoverSuccess: () -> Unit,
        haptic: HapticFeedback,
        containerHeight: Float,
        viewModel: CrateDiggingV2ViewModel,
        onSwipeToNavigate: () -> Unit,
        upwardSwipeThreshold: Float,
        dragOffset: MutableFloatState,
        currentStartIndex: MutableIntState,
        recordSummary: MutableState<List<RecordEntity>>,
        recordAnimatables: MutableList<Animatable<Float, AnimationVector1D>>,
        lastRecordAlphaAnimatable: Animatable<Float, AnimationVector1D>,
        entityId: String,
        preloadedIndexes: MutableSet<Int>,
        upwardSwipeDistance: MutableFloatState,
    ) {
        // Both flags change synchronously before the launch, so the next press sees isAnimating
        // and is swallowed until the coroutine clears it.
        isDragging.value = false
        isAnimating.value = true
        scope.launch {
            // Exceeding is judged on the animatable's value in either direction: with
            // dragThreshold 100, both 150 and -150 exceed, but 80 does not.
            val exceeded = dragOffsetAnimatable.value > dragThreshold || dragOffsetAnimatable.value < -dragThreshold
            // In main page mode a large drag does not remove the cover. With threshold 100 and
            // value 150 it eases to 35 in 170 ms, then back to 0 in 450 ms.
            if (exceeded && mainPageMode) {
                dragOffsetAnimatable.animateTo(
                    targetValue = if (dragOffsetAnimatable.value > 0) dragThreshold * 0.35f else -dragThreshold * 0.35f,
                    animationSpec = tween(durationMillis = 170, easing = FastOutSlowInEasing),
                )
                dragOffsetAnimatable.animateTo(0f, tween(450, easing = FastOutSlowInEasing))

            } else if (exceeded) {
                // Outside main page mode a large drag counts as success. The callback and haptic
                // fire first. The cover then flies to containerHeight when dragOffset is positive,
                // otherwise to minus (containerHeight plus 79). The direction comes from
                // dragOffset, not from the animatable.
                onDragCoverSuccess()
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                dragOffsetAnimatable.animateTo(
                    if (dragOffset.floatValue > 0) containerHeight else -(containerHeight + 79.dp.value),
                    tween(200, easing = FastOutSlowInEasing)
                )
            } else if (!mainPageMode && dragOffsetAnimatable.value < 0f && -dragOffsetAnimatable.value >= upwardSwipeThreshold) {
                // This branch is reached only when the drag stayed within dragThreshold yet went
                // up by at least upwardSwipeThreshold, e.g. threshold 100, upward threshold 60,
                // value -80. The success callback and haptic run on the main dispatcher.
                withContext(Dispatchers.Main) {
                    onDragCoverSuccess()
                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                }
                // Resets the cover and the record list before navigating: the start index goes to
                // 0, the summary and per-record animatables are emptied, and the last record fade
                // snaps to 0.
                dragOffsetAnimatable.snapTo(0f)
                currentStartIndex.intValue = 0
                recordSummary.value = emptyList()
                recordAnimatables.clear()
                lastRecordAlphaAnimatable.snapTo(0f)
                // Sends the view model a heavy vibration effect, then a placement intent for
                // entityId with refreshDataFlag false.
                viewModel.emitUiEffect(CrateDiggingV2UiEffect.VibrationHeavy)
                viewModel.onUiIntent(
                    CrateDiggingV2UiIntent.PlacementRecordBox(
                        entityId = entityId,
                        refreshDataFlag = false
                    )
                )
                onSwipeToNavigate()
                isAnimating.value = false
                upwardSwipeDistance.floatValue = 0f
                preloadedIndexes.clear()
                // This branch clears isAnimating, upwardSwipeDistance and preloadedIndexes itself
                // and returns early, so the shared tail below is skipped.
                return@launch
            } else {
                // A drag below both thresholds springs back to 0 over 300 ms.
                dragOffsetAnimatable.animateTo(0f, tween(300))
            }
            // The bounce, fly-off and spring-back branches all end here, which lets the cover
            // accept new gestures again.
            isAnimating.value = false
            upwardSwipeDistance.floatValue = 0f
        }
    }

    suspend operator fun AwaitPointerEventScope.invoke() {
        // Checked once per press. If any of the three conditions fails, the whole press goes to
        // the swallowing branch.
        val isForeCover = isTopMost && !isAnimating.value && entity.isValid()
        if (isForeCover) {
            detectDirectionalDrag(
                { start, down ->
                    shouldAllowSwipe(start, down)
                },
                {
                    onCoverDragEnd(
                        scope,
                        dragOffset,
                        dragOffsetAnimatable,
                        upwardSwipeDistance,
                        totalDrag,
                        isDragging,
                    )
                },
                { change, offset ->
                    onCoverDrag(change, offset)
                },
                {
                    launchCoverSwipe(
                        scope = scope,
                        isDragging = isDragging,
                        isAnimating = isAnimating,
                        dragThreshold = dragThreshold,
                        mainPageMode = mainPageMode,
                        dragOffsetAnimatable = dragOffsetAnimatable,
                        onDragCoverSuccess = onDragCoverSuccess,
                        haptic = haptic,
                        containerHeight = containerHeight,
                        viewModel = viewModel,
                        onSwipeToNavigate = onSwipeToNavigate,
                        upwardSwipeThreshold = upwardSwipeThreshold,
                        dragOffset = dragOffset,
                        currentStartIndex = currentStartIndex,
                        recordSummary = recordSummary,
                        recordAnimatables = recordAnimatables,
                        lastRecordAlphaAnimatable = lastRecordAlphaAnimatable,
                        entityId = entityId,
                        preloadedIndexes = preloadedIndexes,
                        upwardSwipeDistance = upwardSwipeDistance,
                    )
                },
            )

        } else {
            // Swallow the whole press so that covers below do not react
            val down = awaitFirstDown(requireUnconsumed = false)
            // With requireUnconsumed false, the down is taken even if another handler consumed it
            // first, so the press is still swallowed.
            down.consume()
            val event = awaitPointerEvent()
            var change: PointerInputChange? = event.changes.firstOrNull()
            // Consumes the first change of each following event until one reports not pressed. An
            // event with no changes also ends the loop.
            while (change != null) {
                change.consume()
                if (!change.pressed) break
                change = awaitPointerEvent().changes.firstOrNull()
            }
        }
    }
}
