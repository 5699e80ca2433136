/*
 * Handles the release of a cover drag by running the exit slide and the record cascade at the same
 * time. coroutineScope keeps the function suspended until both child jobs finish. If either job
 * throws, the other is cancelled and the error is rethrown.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * The scope parameter is only forwarded to cascadeRecords. Both jobs here are children of the
 * coroutineScope, not of scope.
 */
suspend fun runCoverDragRelease(
    dragOffsetAnimatable: Animatable<Float, AnimationVector1D>,
    containerHeight: Float,
    recordSummary: List<RecordEntity>,
    recordAnimatables: List<Animatable<Float, AnimationVector1D>>,
    lastRecordAlphaAnimatable: Animatable<Float, AnimationVector1D>,
    scope: CoroutineScope,
    preloadedIndexes: MutableSet<Int>,
    currentStartIndex: MutableIntState,
    dragOffset: MutableFloatState,
) = coroutineScope {
    // 离开动画与重排动画并行运行，然后依次等待两者完成
    val exitJob = launch {
        exitDrag(
            dragOffsetAnimatable = dragOffsetAnimatable,
            containerHeight = containerHeight,
        )
    }
    // Both jobs get the same dragOffsetAnimatable. An Animatable runs one animation at a time, so
    // a new animateTo on it cancels the one in progress.
    val cascadeJob = launch {
        cascadeRecords(
            recordSummary = recordSummary,
            recordAnimatables = recordAnimatables,
            lastRecordAlphaAnimatable = lastRecordAlphaAnimatable,
            scope = scope,
            dragOffsetAnimatable = dragOffsetAnimatable,
            preloadedIndexes = preloadedIndexes,
            currentStartIndex = currentStartIndex,
            dragOffset = dragOffset,
        )
    }
    exitJob.join()
    cascadeJob.join()
}
