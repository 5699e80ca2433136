package com.solnodex.symphony.ui_components.titlebar.core

/**
 * TitleBar元素公共接口
 * 
 * 定义所有TitleBar元素的基础契约
 */
interface TitleBarElementInterface {
    
    /**
     * 元素唯一标识
     */
    val id: String
    
    /**
     * 是否可见
     * 
     * 控制元素的显示和隐藏状态
     */
    var isVisible: Boolean
    
    /**
     * 是否启用
     * 
     * 控制元素的可交互状态
     */
    var isEnabled: Boolean
    
    /**
     * 显示元素
     */
    fun show()
    
    /**
     * 隐藏元素
     */
    fun hide()
    
    /**
     * 启用元素
     */
    fun enable()
    
    /**
     * 禁用元素
     */
    fun disable()
}
