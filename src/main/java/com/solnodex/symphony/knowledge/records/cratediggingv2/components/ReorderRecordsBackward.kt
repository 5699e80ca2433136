/*
 * Steps a record stack back one position: four records spring-slide to -1 while the last fades
 * out, then every animatable snaps back and the index drops by one, both locally and in the view
 * model.
 */
package com.solnodex.symphony.knowledge.records.cratediggingv2.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.knowledge.records.cratediggingv2.CrateDiggingV2ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

/** 向后切换记录：前四张记录动画移动、最后一张淡出，结束后复位并将当前索引减一 */
suspend fun reorderRecordsBackward(
    recordAnimatables: List<Animatable<Float, AnimationVector1D>>,
    lastRecordAlphaAnimatable: Animatable<Float, AnimationVector1D>,
    scope: CoroutineScope,
    alphaAnimatable: Animatable<Float, AnimationVector1D>,
    model: CrateDiggingV2ViewModel,
    groupId: String,
    internalRecords: MutableState<List<RecordEntity>>,
    internalCurrentIndex: MutableIntState
) {
    if (internalRecords.value.isEmpty()) return
    
    // Index 0 is the floor, so backing up stops there without animating.
    if (internalCurrentIndex.intValue <= 0) {
        return
    }
    
    // Each run starts from the same values, even if an earlier run stopped partway.
    recordAnimatables.forEach { it.snapTo(0f) }
    lastRecordAlphaAnimatable.snapTo(1f)
    
    val animationJobs = mutableListOf<Job>()
    
    // Indexes 0 to 3 are read directly, so recordAnimatables needs at least four entries.
    for (index in 0 until 4) {
        animationJobs.add(scope.launch {
            recordAnimatables[index].animateTo(-1f, spring(dampingRatio = 0.8f, stiffness = 300f))
        })
    }
    animationJobs.add(scope.launch {
        lastRecordAlphaAnimatable.animateTo(0f, spring(dampingRatio = 0.8f, stiffness = 300f))
    })
    
    // Waits for all five animations before the reset below.
    animationJobs.joinAll()
    
    
    recordAnimatables.forEach { it.snapTo(0f) }
    alphaAnimatable.snapTo(0f)
    lastRecordAlphaAnimatable.snapTo(1f)
    // For example, index 3 becomes 2, and the model then receives 2.
    internalCurrentIndex.intValue = internalCurrentIndex.intValue - 1
    model.updateCurrentIndex(groupId, internalCurrentIndex.intValue)
}
