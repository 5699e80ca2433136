/*
 * Gives a single suspend entry point for the record reorder cascade by handing its work to
 * reorderRecords.
 */
package com.solnodex.symphony.knowledge.records.cratediggingv2.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.knowledge.records.cratediggingv2.CrateDiggingV2ViewModel
import kotlinx.coroutines.CoroutineScope

internal suspend fun runRecordCascade(
    recordAnimatables: List<Animatable<Float, AnimationVector1D>>,
    lastRecordAlphaAnimatable: Animatable<Float, AnimationVector1D>,
    scope: CoroutineScope,
    dragOffsetAnimatable: Animatable<Float, AnimationVector1D>,
    viewModel: CrateDiggingV2ViewModel,
    entityId: String,
    preloadedIndexes: MutableSet<Int>,
    recordSummary: MutableState<List<RecordEntity>>,
    currentStartIndex: MutableIntState,
    dragOffset: MutableFloatState
) {
    // Every argument goes through unchanged and in the same order. Because this is a suspend call,
    // runRecordCascade returns only when reorderRecords finishes, so a caller that awaits it waits
    // for the whole reorder, and the caller's scope governs the work.
    reorderRecords(
        recordAnimatables,
        lastRecordAlphaAnimatable,
        scope,
        dragOffsetAnimatable,
        viewModel,
        entityId,
        preloadedIndexes,
        recordSummary,
        currentStartIndex,
        dragOffset
    )
}
