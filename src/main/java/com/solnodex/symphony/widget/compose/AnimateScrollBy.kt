package com.solnodex.symphony.widget.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.foundation.gestures.ScrollScope
import kotlin.jvm.internal.Ref

/**
 * 以线性缓动在 [duration] 毫秒内平滑执行一段总位移为 [scrollDistance] 的滚动。
 *
 * @param scrollDistance 要滚动的总距离（像素）。
 * @param duration 动画时长（毫秒）。
 */
suspend fun ScrollScope.animateScrollBy(
    scrollDistance: Float,
    duration: Int
) {
    // The animation and lastValueFloatRef both start at 0, so the per-frame deltas add up to
    // exactly scrollDistance.
    val animatable = Animatable(0f)
    val scrollScope = this
    val anim = animatable
    val lastValueFloatRef = Ref.FloatRef()
    val spec = androidx.compose.animation.core.tween<Float>(durationMillis = duration, easing = LinearEasing)
    anim.animateTo(scrollDistance, spec) {
        scrollByDelta(lastValueFloatRef, scrollScope, anim)
    }
}

/**
 * 将 [animatable] 的当前值增量应用到 [scrollScope]，并同步更新 [lastValueFloatRef] 以记录本次已处理的滚动距离。
 *
 * @param animatable 动画驱动值，其当前值为累计应滚动的距离
 * @param lastValueFloatRef 上一次处理时的值，用于计算本帧需补充的滚动量
 * @param scrollScope 执行 [androidx.compose.foundation.gestures.ScrollScope.scrollBy] 的作用域
 */
private fun scrollByDelta(
    lastValueFloatRef: Ref.FloatRef,
    scrollScope: ScrollScope,
    animatable: Animatable<Float, AnimationVector1D>
) {
    // Each frame scrolls only the gain since the previous frame. Example: distance 300 with frame
    // values 100, 250, 300 gives scrollBy calls of 100, 150 and 50.
    val delta = animatable.value - lastValueFloatRef.element
    scrollScope.scrollBy(delta)
    lastValueFloatRef.element = animatable.value
}
