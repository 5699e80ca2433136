/*
 * Forward (slide) entry point for the record reorder animation: a suspend wrapper that hands every
 * argument, in the same order, to reorderRecords and returns only once that call finishes.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import kotlinx.coroutines.CoroutineScope

/**
 * 记录重排动画（滑动版本）
 */
suspend fun cascadeRecords(
    recordSummary: List<RecordEntity>,
    recordAnimatables: List<Animatable<Float, AnimationVector1D>>,
    lastRecordAlphaAnimatable: Animatable<Float, AnimationVector1D>,
    scope: CoroutineScope,
    dragOffsetAnimatable: Animatable<Float, AnimationVector1D>,
    preloadedIndexes: MutableSet<Int>,
    currentStartIndex: MutableIntState,
    dragOffset: MutableFloatState
) {
    // The state holders are passed as references, so any change the callee makes to the start
    // index, drag offset or preloaded set is seen by the caller.
    reorderRecords(
        recordSummary,
        recordAnimatables,
        lastRecordAlphaAnimatable,
        scope,
        dragOffsetAnimatable,
        preloadedIndexes,
        currentStartIndex,
        dragOffset
    )
}
