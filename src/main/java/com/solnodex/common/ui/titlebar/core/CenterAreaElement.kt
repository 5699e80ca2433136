package com.solnodex.common.ui.titlebar.core

import androidx.compose.ui.unit.Dp

/** 中间区域接口 - 这些元素可以被放置在中间固定区域 */
interface CenterAreaElement : TitleBarElementInterface {
  /**
   * 获取元素期望的固定宽度 返回null表示自适应宽度
   */
  fun requiredWidth(): Dp? = null
}
