package com.solnodex.symphony.ui_components.titlebar.core

import androidx.compose.ui.unit.Dp

/**
 * 中心区域元素接口
 * 
 * 专门用于中心标题栏区域的元素接口
 * 包含中心区域特定的属性和方法
 */
interface CenterAreaElement : TitleBarElementInterface {
    
    /**
     * 中心区域元素需要的宽度（可选），默认不指定
     */
    fun requiredWidth(): Dp? = null
}
