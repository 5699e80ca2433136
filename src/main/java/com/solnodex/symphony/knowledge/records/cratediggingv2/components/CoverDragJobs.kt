/*
 * Runs the release animation for a dragged cover. The current cover's slide-out and the record
 * cascade start as two concurrent children of one coroutineScope, and the function returns only
 * after both finish. The cascade gets the same dragOffsetAnimatable plus the shared record list,
 * start index, preloaded-index set and drag-offset state. Because both jobs are children of
 * coroutineScope, a failure in either one cancels the other and is rethrown to the caller.
 */
package com.solnodex.symphony.knowledge.records.cratediggingv2.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.knowledge.records.cratediggingv2.CrateDiggingV2ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Cover 拖拽相关动画
 *
 * 包含：
 * 1. slideOut - 当前 Cover 滑出到容器高度
 * 2. cascadeRecords - 所有 Record Cover 连锁下落 + 透明度渐变动画 + 数据重排
 */
suspend fun coverDragJobs(
    dragOffsetAnimatable: Animatable<Float, AnimationVector1D>,
    containerHeight: Float,
    recordAnimatables: List<Animatable<Float, AnimationVector1D>>,
    lastRecordAlphaAnimatable: Animatable<Float, AnimationVector1D>,
    scope: CoroutineScope,
    viewModel: CrateDiggingV2ViewModel,
    entityId: String,
    preloadedIndexes: MutableSet<Int>,
    recordSummaryState: MutableState<List<RecordEntity>>,
    currentStartIndexState: MutableIntState,
    dragOffsetState: MutableFloatState
) = coroutineScope {

    //当前 Cover 滑出动画 300 ms
    val slideOutJob = launch {
        // animateTo suspends until the offset reaches containerHeight. For example, with
        // containerHeight 1200f and a release at 400f, the cover covers 800 units within the 300
        // ms tween.
        dragOffsetAnimatable.animateTo(containerHeight, tween(300))
    }

    //所有 Record Cover 连锁下落、透明度渐变动画 + 数据重排
    val cascadeRecordsJob = launch {
        // The outer scope parameter is passed through, not this coroutineScope. Anything
        // runRecordCascade launches on it is therefore not awaited before this function returns.
        runRecordCascade(
            recordAnimatables = recordAnimatables,
            lastRecordAlphaAnimatable = lastRecordAlphaAnimatable,
            scope = scope,
            dragOffsetAnimatable = dragOffsetAnimatable,
            viewModel = viewModel,
            entityId = entityId,
            preloadedIndexes = preloadedIndexes,
            recordSummary = recordSummaryState,
            currentStartIndex = currentStartIndexState,
            dragOffset = dragOffsetState
        )
    }

    // 等待所有动画完成
    slideOutJob.join()
    // coroutineScope already waits for all its children, so these joins do not change when the
    // function returns.
    cascadeRecordsJob.join()
}
