package com.solnodex.lib.image.compose

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * 图片加载状态持有者 —— 用于暴露是否允许全尺寸加载。
 *
 * 通过 [LocalScrollAwareImageLoadState] 从 CompositionLocal 向下传递到
 * [DynaImageContent] / [DynaImageSubcomposeContent]，
 * 后者会据此调整请求配置。
 *
 * @param isFullLoadingAllowed 是否允许当前滚动上下文下加载全尺寸图片。
 *
 * @see LocalScrollAwareImageLoadState 从 CompositionLocal 获取实例。
 */
@Stable
class ScrollAwareImageLoadState(
    isFullLoadingAllowed: Boolean = true
) {
    /**
     * Backed by snapshot state, so composables that read it recompose when it changes. Only this
     * module can change it.
     */
    var isFullLoadingAllowed: Boolean by mutableStateOf(isFullLoadingAllowed)
        internal set
}
