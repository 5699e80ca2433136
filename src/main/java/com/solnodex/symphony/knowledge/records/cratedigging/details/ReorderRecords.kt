/*
 * Runs one step of a record-crate animation by springing the record animatables and the last
 * record's alpha from 0 to 1 in parallel on the caller's scope. Once those finish, it resets them
 * and moves the shared cover index forward. The caller owns the index, the rotation and the set of
 * preloaded covers, so each completed call advances one record.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import com.solnodex.lib.image.extensions.preloadImage
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Resets the record animations, plays the reorder animation, then advances the
// current cover index and preloads the cover four records ahead.
internal suspend fun reorderRecords(
    list: List<RecordEntity>,
    recordAnimatables: List<Animatable<Float, AnimationVector1D>>,
    lastRecordAlphaAnimatable: Animatable<Float, AnimationVector1D>,
    scope: CoroutineScope,
    rotation: Animatable<Float, AnimationVector1D>,
    preloadedCovers: MutableSet<Int>,
    coverIndexState: MutableIntState,
    coverRotationState: MutableFloatState,
) {
    if (list.isEmpty()) return
    // Stops once the index has run past the list; with 5 records, index 5 returns here.
    if (recordBoxCoverSide(coverIndexState) >= list.size) return
    
    recordAnimatables.forEach { coverAnim ->
        coverAnim.snapTo(0f)
    }
    
    lastRecordAlphaAnimatable.snapTo(0f)
    
    val launchList = mutableListOf<Job>()
    // Only entries 1 to 4 are animated and entry 0 stays at 0, so recordAnimatables needs at least
    // five entries.
    for (i in 1..4) {
        val job = scope.launch {
            recordAnimatables[i].animateTo(1f, spring(dampingRatio = 0.8f, stiffness = 300f))
        }
        launchList.add(job)
    }

    val defaultJob = scope.launch {
        lastRecordAlphaAnimatable.animateTo(1f, spring(dampingRatio = 0.8f, stiffness = 300f))
    }
    launchList.add(defaultJob)

    // Waiting for all five jobs keeps the index and rotation from changing before the animation
    // ends.
    launchList.forEach { job ->
        job.join()
    }
    
    recordAnimatables.forEach { coverAnim ->
        coverAnim.snapTo(0f)
    }
    
    rotation.snapTo(0f)
    
    recordBoxCoverRotation(coverRotationState, 0f)
    
    setRecordBoxCoverSide(coverIndexState, recordBoxCoverSide(coverIndexState) + 1)
    
    // For example, index 2 becomes 3 and cover 7 is preloaded.
    val nextPreloadIndex = recordBoxCoverSide(coverIndexState) + 4
    // Records with a null or empty cover are not added to the set.
    if (nextPreloadIndex < list.size && !preloadedCovers.contains(nextPreloadIndex)) {
        val cover = list[nextPreloadIndex].cover
        if (!cover.isNullOrEmpty()) {
            cover.preloadImage()
            preloadedCovers.add(nextPreloadIndex)
        }
    }
}

private fun recordBoxCoverSide(state: MutableIntState): Int = state.intValue

private fun setRecordBoxCoverSide(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun recordBoxCoverRotation(state: MutableFloatState, value: Float) {
    state.floatValue = value
}
