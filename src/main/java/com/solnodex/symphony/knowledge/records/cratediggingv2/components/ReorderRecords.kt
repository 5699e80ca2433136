/*
 * Runs one advance step for a stack of record cards, then moves the current index forward. It
 * snaps every per-card animatable and the edge alpha to 0. Cards 1 through 4 and the edge alpha
 * then spring to 1 in parallel on the given scope, and the function suspends until all of them
 * finish. Only then does it reset the offsets, increment the index, report the new index to the
 * view model and preload a cover further ahead.
 */
package com.solnodex.symphony.knowledge.records.cratediggingv2.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.solnodex.lib.image.extensions.preloadImage
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.knowledge.records.cratediggingv2.CrateDiggingV2ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

// 排序动画函数
internal suspend fun reorderRecords(
    recordAnimatables: List<Animatable<Float, AnimationVector1D>>,
    lastRecordAlphaAnimatable: Animatable<Float, AnimationVector1D>,
    coroutineScope: CoroutineScope,
    dragOffsetAnimatable: Animatable<Float, AnimationVector1D>,
    viewModel: CrateDiggingV2ViewModel,
    userId: String,
    preloadedImages: MutableSet<Int>,
    records: MutableState<List<RecordEntity>>,
    currentIndex: MutableIntState,
    edgeOffset: MutableFloatState,
) {
    // With 3 records and an index of 3, this returns before anything animates or changes.
    if (records.value.isEmpty() || currentIndex.intValue >= records.value.size) return

    recordAnimatables.forEach { it.snapTo(0f) }
    lastRecordAlphaAnimatable.snapTo(0f)

    val animationJobs = mutableListOf<Job>()
    // Slot 0 stays at 0, and recordAnimatables must hold at least five entries or this indexing
    // throws.
    for (i in 1..4) {
        val job = coroutineScope.launch {
            recordAnimatables[i].animateTo(
                targetValue = 1f,
                animationSpec = spring(dampingRatio = 0.8f, stiffness = 300f)
            )
        }
        animationJobs.add(job)
    }
    val edgeJob = coroutineScope.launch {
        lastRecordAlphaAnimatable.animateTo(
            targetValue = 1f,
            animationSpec = spring(dampingRatio = 0.8f, stiffness = 300f)
        )
    }
    animationJobs.add(edgeJob)
    // Waits for all five springs, so the index moves only after the animation settles.
    animationJobs.joinAll()

    recordAnimatables.forEach { it.snapTo(0f) }
    dragOffsetAnimatable.snapTo(0f)

    edgeOffset.floatValue = 0f
    currentIndex.intValue++
    viewModel.updateCurrentIndex(userId, currentIndex.intValue)
    // Preload the cover that will become visible four positions ahead
    val preloadEnd = currentIndex.intValue + 4
    // With 8 records and the index now 3, record 7 is preloaded; at index 4, record 8 is out of
    // range and is skipped.
    if (preloadEnd < records.value.size) {
        // The set holds indices already requested, so a cover loads at most once; an empty cover
        // is not added.
        if (!preloadedImages.contains(preloadEnd)) {
            val coverUrl = records.value[preloadEnd].cover
            if (!coverUrl.isNullOrEmpty()) {
                coverUrl.preloadImage()
                preloadedImages.add(preloadEnd)
            }
        }
    }
}
