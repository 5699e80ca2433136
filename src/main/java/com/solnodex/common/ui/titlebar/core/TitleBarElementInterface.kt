package com.solnodex.common.ui.titlebar.core

/** 元素接口 */
interface TitleBarElementInterface {
    /** 元素唯一标识 */
    val id: String

    /** 是否可用 */
    var isEnabled: Boolean

    /** 是否可见 */
    var isVisible: Boolean

    /** 禁用元素 */
    fun disable()

    /** 启用元素 */
    fun enable()

    /** 隐藏元素 */
    fun hide()

    /** 显示元素 */
    fun show()
}
