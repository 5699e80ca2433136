/*
 * Backward entry point for the record reorder animation: a suspend wrapper around
 * reorderRecordsBackward that returns when it does. Unlike the forward one, it takes no preloaded
 * index set and no drag offset state.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableIntState
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import kotlinx.coroutines.CoroutineScope

/**
 * 记录重排动画（后退版本）
 */
suspend fun cascadeRecordsBackward(
    recordSummary: List<RecordEntity>,
    recordAnimatables: List<Animatable<Float, AnimationVector1D>>,
    lastRecordAlphaAnimatable: Animatable<Float, AnimationVector1D>,
    scope: CoroutineScope,
    dragOffsetAnimatable: Animatable<Float, AnimationVector1D>,
    currentStartIndex: MutableIntState
) {
    // Arguments keep the callee's order, and the start index state is shared by reference with the
    // caller.
    reorderRecordsBackward(
        recordSummary,
        recordAnimatables,
        lastRecordAlphaAnimatable,
        scope,
        dragOffsetAnimatable,
        currentStartIndex
    )
}
