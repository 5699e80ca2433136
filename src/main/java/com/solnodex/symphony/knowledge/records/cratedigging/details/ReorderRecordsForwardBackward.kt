/*
 * Animates a stack of record covers one step forward or backward, then shifts the shared index
 * window. Each function resets its animatables, runs spring animations in parallel in the given
 * scope and waits for all of them. It then resets the animatables again and only after that
 * updates the index states. Callers therefore keep seeing the old window until every animation has
 * settled.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import kotlinx.coroutines.launch

/**
 * Advances the window by one record and moves both indices, so its width stays the same: a top of
 * 2 and an end of 6 become 3 and 7.
 */
private suspend fun reorderRecordsForward(
    records: List<RecordEntity>,
    coverAnimatables: List<Animatable<Float, *>>,
    lastRecordAlphaAnimatable: Animatable<Float, *>,
    scope: kotlinx.coroutines.CoroutineScope,
    currentTopIndex: androidx.compose.runtime.MutableIntState,
    currentEndIndex: androidx.compose.runtime.MutableIntState
) {
    // Stops at the last record: with ten records, an end index of 9 returns before anything
    // animates.
    if (records.isEmpty() || currentEndIndex.intValue >= records.size - 1) return

    // 重置所有动画值
    coverAnimatables.forEachIndexed { index, animatable ->
        animatable.snapTo(0f)
    }
    lastRecordAlphaAnimatable.snapTo(1f)

    // 执行层叠动画
    val jobs = (0 until 4).map { i ->
        scope.launch {
            coverAnimatables[i].animateTo(
                targetValue = 1f,
                animationSpec = spring(
                    dampingRatio = 0.8f,
                    stiffness = 300f
                )
            )
        }
    } + scope.launch {
        lastRecordAlphaAnimatable.animateTo(
            targetValue = 0f,
            animationSpec = spring(
                dampingRatio = 0.8f,
                stiffness = 300f
            )
        )
    }

    // Waiting here keeps the reset and the index update from running in the middle of an
    // animation.
    jobs.forEach { it.join() }

    // 重置所有动画值到初始状态
    coverAnimatables.forEach { it.snapTo(0f) }
    lastRecordAlphaAnimatable.snapTo(1f)

    // 更新索引：只移动1张唱片
    currentEndIndex.intValue += 1
    currentTopIndex.intValue += 1
}

/**
 * 向后翻动唱片（查看前一张唱片）
 * 执行反向层叠动画：前4张唱片同时向顶部移动，最后一张唱片淡出
 */
internal suspend fun reorderRecordsBackward(
    records: List<RecordEntity>,
    recordAnimatables: List<Animatable<Float, AnimationVector1D>>,
    lastRecordAlphaAnimatable: Animatable<Float, AnimationVector1D>,
    scope: kotlinx.coroutines.CoroutineScope,
    baseAlpha: Animatable<Float, AnimationVector1D>,
    currentTopIndex: androidx.compose.runtime.MutableIntState
) {
    // Stops at the first record, when the top index is already 0.
    if (records.isEmpty() || currentTopIndex.intValue <= 0) return
    // 重置所有动画值
    recordAnimatables.forEach { it.snapTo(0f) }
    lastRecordAlphaAnimatable.snapTo(1f)

    // 向后翻：前4张唱片向顶部移动（Y轴从0到-1），同时最后一张唱片淡出（alpha从1到0）
    val records_moved = (0 until 4).map { i ->
        scope.launch {
            // A target of -1 moves the covers the opposite way to the forward pass, which animates
            // toward 1.
            recordAnimatables[i].animateTo(
                targetValue = -1f,
                animationSpec = spring(
                    dampingRatio = 0.8f,
                    stiffness = 300f
                )
            )
        }
    }
    val last_record_appeared = scope.launch {
        lastRecordAlphaAnimatable.animateTo(
            targetValue = 0f,
            animationSpec = spring(
                dampingRatio = 0.8f,
                stiffness = 300f
            )
        )
    }
    (records_moved + last_record_appeared).forEach { it.join() }
    // 重置动画值和baseAlpha，为下次动画做准备
    recordAnimatables.forEach { it.snapTo(0f) }
    // Only the backward pass resets baseAlpha. The end index is left unchanged, so the window
    // grows by one: a top of 3 and an end of 7 become 2 and 7.
    baseAlpha.snapTo(0f)
    lastRecordAlphaAnimatable.snapTo(1f)
    // 向后翻时，只减少topIndex
    currentTopIndex.intValue = currentTopIndex.intValue - 1
}
