/*
 * Reveals the details content in two steps. After a 200 ms pause the visibility flag turns on,
 * then the metadata alpha eases from 0 to 1 over 520 ms, so a full run takes about 720 ms.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * 内容显示动画
 * 时间表：重置透明度 → 基础延迟 → 内容显示 → 元数据淡入
 */
suspend fun revealContent(
    metadataAnimatable: Animatable<Float, AnimationVector1D>,
    isContentVisible: MutableState<Boolean>,
) {
    // 🎬 阶段1: 准备阶段
    // 重置元数据透明度，为后续动画做准备
    metadataAnimatable.snapTo(0f)

    // 🎬 阶段1: 基础延迟 (200ms)
    // 保持内容隐藏状态
    delay(200L)

    // 🎬 阶段2: 内容显示
    // 显示内容，并启动元数据淡入动效
    isContentVisible.value = true
    // The cubic-bezier curve (0.33, 1, 0.68, 1) rises fast and settles slowly. The call suspends
    // until the fade ends or is cancelled, and cancelling during the earlier delay leaves the flag
    // untouched.
    metadataAnimatable.animateTo(
        1f,
        tween(
            durationMillis = 520,
            easing = CubicBezierEasing(
                0.33f,
                1f,
                0.68f,
                1f
            )
        )
    )
}
