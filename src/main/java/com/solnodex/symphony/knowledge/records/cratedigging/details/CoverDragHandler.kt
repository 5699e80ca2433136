/*
 * Turns vertical drags on a record cover into navigation actions. For each gesture,
 * detectDragGestures calls resetDragState once, then updateDrag for every movement, then
 * finishDrag when the finger lifts. updateDrag adds each vertical delta to a running total and
 * splits it into a downward dragOffset or an upward upwardSwipeDistance. finishDrag reads those
 * values to choose the previous record, the next record, an upward swipe or a snap back. All state
 * lives in Compose state holders and animatables passed in from outside, so the handler keeps no
 * values of its own and its writes reach anything that reads the same holders.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Every constructor value is forwarded unchanged to the companion helpers, so this class only
 * connects the caller's shared state to the gesture callbacks.
 */
class CoverDragHandler(
    private val dragOffset: MutableFloatState,
    private val upwardSwipeDistance: MutableFloatState,
    private val totalDrag: MutableFloatState,
    private val isDragging: MutableState<Boolean>,
    private val hasDraggedOnce: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val isAnimating: MutableState<Boolean>,
    private val dragThreshold: Float,
    private val viewModel: CrateDiggingDetailsViewModel,
    private val haptic: HapticFeedback,
    private val recordSummary: List<RecordEntity>,
    private val dragOffsetAnimatable: Animatable<Float, AnimationVector1D>,
    private val containerHeight: Float,
    private val upwardSwipeThreshold: Float,
    private val currentStartIndex: MutableIntState,
    private val recordAnimatables: List<Animatable<Float, AnimationVector1D>>,
    private val lastRecordAlphaAnimatable: Animatable<Float, AnimationVector1D>,
    private val preloadedIndexes: Set<Int>
) : PointerInputEventHandler {
    /**
     * Runs inside a pointer input block; detectDragGestures suspends for the life of that block
     * and calls start, then drag repeatedly, then end for each gesture.
     */
    override suspend fun PointerInputScope.invoke() {
        detectDragGestures(
            onDragStart = { offset ->
                resetDragState(
                    dragOffset,
                    upwardSwipeDistance,
                    totalDrag,
                    isDragging,
                    hasDraggedOnce,
                    offset = offset
                )
            },
            onDragEnd = {
                finishDrag(
                    scope = scope,
                    isDragging = isDragging,
                    isAnimating = isAnimating,
                    dragThreshold = dragThreshold,
                    viewModel = viewModel,
                    haptic = haptic,
                    recordSummary = recordSummary,
                    dragOffsetAnimatable = dragOffsetAnimatable,
                    containerHeight = containerHeight,
                    upwardSwipeThreshold = upwardSwipeThreshold,
                    dragOffset = dragOffset,
                    currentStartIndex = currentStartIndex,
                    recordAnimatables = recordAnimatables,
                    lastRecordAlphaAnimatable = lastRecordAlphaAnimatable,
                    preloadedIndexes = preloadedIndexes,
                    upwardSwipeDistance = upwardSwipeDistance,
                    hasDraggedOnce = hasDraggedOnce
                )
            },
            onDrag = { change, offset ->
                updateDrag(
                    hasDraggedOnce,
                    totalDrag,
                    dragOffset,
                    upwardSwipeDistance,
                    change,
                    offset
                )
            }
        )
    }

    /**
     * The helpers get every state holder as an argument, so each one changes only what its call
     * passes in.
     */
    companion object {
        /**
         * Starts each gesture from zero so distances from an earlier drag never add to the new
         * one.
         */
        private fun resetDragState(
            dragOffset: MutableFloatState,
            upwardSwipeDistance: MutableFloatState,
            totalDrag: MutableFloatState,
            isDragging: MutableState<Boolean>,
            hasDraggedOnce: MutableState<Boolean>,
            offset: Offset
        ) {
            dragOffset.floatValue = 0f
            upwardSwipeDistance.floatValue = 0f
            totalDrag.floatValue = 0f
            // hasDraggedOnce is cleared while isDragging is set, so a press that has not moved yet
            // can be told apart from a real drag.
            isDragging.value = true
            hasDraggedOnce.value = false
        }

        /**
         * Chooses at most one action from the distances left by updateDrag. The downward check
         * comes before the upward ones, but updateDrag keeps only one direction above zero, so that
         * order only matters if both are set from elsewhere. An upward drag long enough for the
         * next record wins over the upward swipe.
         */
        private fun finishDrag(
            scope: CoroutineScope,
            isDragging: MutableState<Boolean>,
            isAnimating: MutableState<Boolean>,
            dragThreshold: Float,
            viewModel: CrateDiggingDetailsViewModel,
            haptic: HapticFeedback,
            recordSummary: List<RecordEntity>,
            dragOffsetAnimatable: Animatable<Float, AnimationVector1D>,
            containerHeight: Float,
            upwardSwipeThreshold: Float,
            dragOffset: MutableFloatState,
            currentStartIndex: MutableIntState,
            recordAnimatables: List<Animatable<Float, AnimationVector1D>>,
            lastRecordAlphaAnimatable: Animatable<Float, AnimationVector1D>,
            preloadedIndexes: Set<Int>,
            upwardSwipeDistance: MutableFloatState,
            hasDraggedOnce: MutableState<Boolean>
        ) {
            // isDragging is cleared before the coroutine starts, and isAnimating stays true until
            // the chosen branch has finished its suspending snaps at the end of the coroutine.
            isDragging.value = false
            isAnimating.value = true
            // launch returns at once, so finishDrag returns before any snap or view model call has
            // run.
            scope.launch {
                // Both record-change branches fire at 60% of dragThreshold; for example, with
                // dragThreshold 200 a drag must pass 120 to change records.
                val averageClosestDragOffset = 0.6f
                when {
                    dragOffset.floatValue > dragThreshold * averageClosestDragOffset -> {
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        // The animatable and the plain state are both zeroed before the view model
                        // call, so the cover is already at rest when the record changes.
                        dragOffsetAnimatable.snapTo(0f)
                        dragOffset.floatValue = 0f
                        // onSwipePrev reports a Boolean, and updateRecordsBackward runs in the
                        // same scope only when it returns false.
                        viewModel.onSwipePrev().also { success ->
                            if (!success) {
                                updateRecordsBackward(
                                    coroutineScope = scope,
                                    currentStartIndex = currentStartIndex,
                                    recordAnimatables = recordAnimatables,
                                    dragOffsetAnimatable = dragOffsetAnimatable,
                                    lastRecordAlphaAnimatable = lastRecordAlphaAnimatable,
                                    preloadedIndexes = preloadedIndexes,
                                    recordSummary = recordSummary
                                )
                            }
                        }
                    }

                    // updateDrag keeps dragOffset at zero for an upward drag and counts it in
                    // upwardSwipeDistance instead.
                    upwardSwipeDistance.floatValue > dragThreshold * averageClosestDragOffset -> {
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        dragOffsetAnimatable.snapTo(0f)
                        dragOffset.floatValue = 0f
                        // Mirrors the previous-record branch: updateRecordsForward runs only when
                        // onSwipeNext returns false.
                        viewModel.onSwipeNext().also { success ->
                            if (!success) {
                                updateRecordsForward(
                                    coroutineScope = scope,
                                    currentStartIndex = currentStartIndex,
                                    recordAnimatables = recordAnimatables,
                                    dragOffsetAnimatable = dragOffsetAnimatable,
                                    lastRecordAlphaAnimatable = lastRecordAlphaAnimatable,
                                    preloadedIndexes = preloadedIndexes,
                                    recordSummary = recordSummary
                                )
                            }
                        }
                    }

                    // Reached only when neither the previous- nor the next-record branch fired.
                    // upwardSwipeDistance is reset here so the next frame does not see a stale
                    // value.
                    upwardSwipeDistance.floatValue > upwardSwipeThreshold -> {
                        // This branch can fire only when upwardSwipeDistance is at most 0.6 times
                        // dragThreshold, so an upwardSwipeThreshold at or above that value never
                        // reaches it; for example, with dragThreshold 200 and upwardSwipeThreshold
                        // 50, an upward drag of 80 calls onUpwardSwipe.
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        dragOffsetAnimatable.snapTo(0f)
                        dragOffset.floatValue = 0f
                        upwardSwipeDistance.floatValue = 0f
                        viewModel.onUpwardSwipe()
                    }

                    else -> {
                        // The drag was too short for any action, so the cover, every record
                        // animatable and the last record's alpha all snap back to zero.
                        dragOffsetAnimatable.snapTo(0f)

                        dragOffset.floatValue = 0f
                        // Reset all animatable states
                        recordAnimatables.forEach { anim ->
                            anim.snapTo(0f)
                        }
                        lastRecordAlphaAnimatable.snapTo(0f)
                        upwardSwipeDistance.floatValue = 0f
                    }
                }
                // Runs after whichever branch was taken, so every gesture ends with both flags
                // cleared.
                isAnimating.value = false
                hasDraggedOnce.value = false
            }
        }

        /**
         * totalDrag is the sum of the y deltas, and positive means downward. For example, deltas
         * +30, +40 and -20 give 50, so dragOffset is 50 and upwardSwipeDistance is 0. A further
         * -80 gives -30, so upwardSwipeDistance is 30 and dragOffset is 0.
         */
        private fun updateDrag(
            hasDraggedOnce: MutableState<Boolean>,
            totalDrag: MutableFloatState,
            dragOffset: MutableFloatState,
            upwardSwipeDistance: MutableFloatState,
            change: PointerInputChange,
            offset: Offset
        ) {
            if (!hasDraggedOnce.value) {
                hasDraggedOnce.value = true
            }
            totalDrag.floatValue = totalDrag.floatValue + offset.y
            // Exactly one of the two distances is non-zero after each call, and a total of exactly
            // zero counts as upward with distance 0.
            if (totalDrag.floatValue > 0f) {
                dragOffset.floatValue = totalDrag.floatValue
                upwardSwipeDistance.floatValue = 0f
            } else {
                upwardSwipeDistance.floatValue = -totalDrag.floatValue
                dragOffset.floatValue = 0f
            }
            // Consuming the change keeps parent scrollers and other gesture detectors from also
            // acting on this movement.
            change.consume()
        }
    }
}
