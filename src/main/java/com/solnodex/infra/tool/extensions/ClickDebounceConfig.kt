package com.solnodex.infra.tool.extensions

import androidx.compose.ui.graphics.Color

/**
 * 点击防抖事件颜色配置
 */
object ClickDebounceConfig {
    /**
     * 控制按下是否有背景色事件的透明色
     */
    val transparentColor: Color = Color.Transparent

    /**
     * 自定义控制按下是否有背景色事件的颜色（更适合APP使用）
     */
    var pressedBackgroundColor: Color = transparentColor
}
