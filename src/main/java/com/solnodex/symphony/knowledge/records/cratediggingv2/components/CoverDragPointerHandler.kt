/*
 * Turns pointer input on a record cover into a series of one-press gestures. Each pass of its loop
 * builds a fresh CoverSwipeGesture from the same constructor values and runs it inside one pointer
 * event scope. All drag, offset and animation state lives in the MutableState, MutableFloatState
 * and Animatable objects passed in. The gesture writes them and the composing code reads them to
 * draw. The two flags checked first decide whether any pointer handling starts at all.
 */
package com.solnodex.symphony.knowledge.records.cratediggingv2.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.knowledge.records.cratediggingv2.CrateDiggingV2ViewModel

import kotlinx.coroutines.CoroutineScope

class CoverDragPointerHandler(
    private val touchEnabled: Boolean,
    private val showOfflineTip: Boolean,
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
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // With touch off the handler returns at once and consumes nothing. The flag is a
        // constructor val, so changing it takes a new handler instance.
        if (!touchEnabled) return
        // While the offline tip shows, no gesture is detected and this handler leaves every press
        // unconsumed.
        if (showOfflineTip) return
        // Runs one gesture per pass until the pointer input coroutine is cancelled.
        while (true) {
            // A new gesture object per pass reads isAnimating and entity validity fresh at the
            // start of each press. A cover still animating from the last swipe therefore lands in
            // the swallowing branch.
            val gesture = CoverSwipeGesture(
                isTopMost = isTopMost,
                entity = entity,
                isAnimating = isAnimating,
                currentStartIndex = currentStartIndex,
                scope = scope,
                dragOffset = dragOffset,
                dragOffsetAnimatable = dragOffsetAnimatable,
                upwardSwipeDistance = upwardSwipeDistance,
                totalDrag = totalDrag,
                isDragging = isDragging,
                dragThreshold = dragThreshold,
                mainPageMode = mainPageMode,
                onDragCoverSuccess = onDragCoverSuccess,
                haptic = haptic,
                containerHeight = containerHeight,
                viewModel = viewModel,
                onSwipeToNavigate = onSwipeToNavigate,
                upwardSwipeThreshold = upwardSwipeThreshold,
                recordSummary = recordSummary,
                recordAnimatables = recordAnimatables,
                lastRecordAlphaAnimatable = lastRecordAlphaAnimatable,
                entityId = entityId,
                preloadedIndexes = preloadedIndexes,
            )
            // Returns once a single press has been handled, and the loop then opens a new scope
            // for the next press.
            awaitPointerEventScope { with(gesture) { invoke() } }
        }
    }
}
