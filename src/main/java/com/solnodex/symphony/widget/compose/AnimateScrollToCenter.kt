/*
 * Animates a scroll of the given pixel distance inside an existing scroll scope over 200 ms,
 * passing each frame's increment to scrollBy.
 */
package com.solnodex.symphony.widget.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.ScrollScope

/**
 * 滚动动画效果的扩展函数
 */
internal suspend fun ScrollScope.animateScrollToCenter(scrollDistance: Float) {
    val animatable = Animatable(0f)
    var lastValue = 0f

    animatable.animateTo(
        targetValue = scrollDistance,
        animationSpec = tween(
            durationMillis = 200,  // 动画时长200ms
            easing = LinearEasing  // 线性缓动曲线
        )
    ) {
        // scrollBy is relative, so only the change since the last frame is applied; animated
        // values 0, 40, 100 give steps of 40 then 60.
        val delta = value - lastValue
        scrollBy(delta)
        lastValue = value
    }
}
