/*
 * Exposes the backward record-cover reordering as a suspend entry point. It forwards every
 * argument unchanged, in the same order, to reorderRecordsBackward and suspends until that call
 * returns.
 */
package com.solnodex.symphony.knowledge.records.cratediggingv2.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.knowledge.records.cratediggingv2.CrateDiggingV2ViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Record Cover 反向重排
 */
suspend fun cascadeRecordsBackward(
    recordAnimatables: List<Animatable<Float, AnimationVector1D>>,
    lastRecordAlphaAnimatable: Animatable<Float, AnimationVector1D>,
    scope: CoroutineScope,
    dragOffsetAnimatable: Animatable<Float, AnimationVector1D>,
    viewModel: CrateDiggingV2ViewModel,
    entityId: String,
    recordSummaryState: MutableState<List<RecordEntity>>,
    currentStartIndexState: MutableIntState,
) {
    // Arguments are passed by position, not by name, so changing either parameter list means
    // updating this call. The three Animatable arguments share a type, so type checking would not
    // catch two of them being swapped.
    reorderRecordsBackward(
        recordAnimatables,
        lastRecordAlphaAnimatable,
        scope,
        dragOffsetAnimatable,
        viewModel,
        entityId,
        recordSummaryState,
        currentStartIndexState
    )
}
