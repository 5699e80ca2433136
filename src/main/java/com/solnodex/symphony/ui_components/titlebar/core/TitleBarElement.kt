/*
 * Base element that keeps an id plus visibility and enabled flags. Changes go through the property
 * setters, which notify the bound title bar component only when a value really changes. The
 * component is attached with bindToTitleBar and detached with unbindFromTitleBar. While no
 * component is bound, flag changes update local state without any callback. Equality and hashing
 * depend only on the generated id.
 */
package com.solnodex.symphony.ui_components.titlebar.core

/**
 * TitleBar元素基类
 * 
 * 提供所有TitleBar元素的通用实现
 * 处理基本的状态管理和生命周期
 */
abstract class TitleBarElement(
    isVisible: Boolean = true,
    isEnable: Boolean = true
) : TitleBarElementInterface {
    
    /**
     * 元素唯一标识
     */
    override val id: String = generateId()
    
    
    /**
     * 是否可见
     */
    private var _isVisible: Boolean = isVisible
    override var isVisible: Boolean
        get() = _isVisible
        set(value) {
            // Comparing first means setting the same value, such as hide() on an already hidden
            // element, fires no onElementStateChanged callback.
            if (_isVisible != value) {
                _isVisible = value
                titleBarComponent?.onElementStateChanged(this)
            }
        }
    
    /**
     * 是否启用
     */
    private var _isEnabled: Boolean = isEnable
    override var isEnabled: Boolean 
        get() = _isEnabled
        set(value) {
            if (_isEnabled != value) {
                _isEnabled = value
                titleBarComponent?.onElementStateChanged(this)
            }
        }
    
    
    /**
     * 内部：关联的TitleBar组件
     */
    private var titleBarComponent: ITitleBarComponent? = null
    
    // ==================== 通用实现 ====================
    
    
    override fun show() {
        // show, hide, enable and disable all go through the setters, so they share the change
        // check and the notification.
        isVisible = true
    }
    
    override fun hide() {
        isVisible = false
    }
    
    override fun enable() {
        isEnabled = true
    }
    
    override fun disable() {
        isEnabled = false
    }
    
    // ==================== 内部管理方法 ====================
    
    /**
     * 绑定到TitleBar组件（内部使用）
     * 
     * @param component TitleBar组件实例
     */
    internal fun bindToTitleBar(component: ITitleBarComponent) {
        this.titleBarComponent = component
    }
    
    /**
     * 从TitleBar组件解绑（内部使用）
     */
    internal fun unbindFromTitleBar() {
        this.titleBarComponent = null
    }
    
    // ==================== 工具方法 ====================
    
    /**
     * 生成唯一ID
     * 
     * @return 基于时间戳和身份哈希值的唯一ID
     */
    private fun generateId(): String {
        // Combines the current time in milliseconds with the identity hash. It runs while the
        // object is being constructed, before the visibility and enabled fields are set.
        return "titlebar_element_${System.currentTimeMillis()}_${System.identityHashCode(this)}"
    }
    
    /**
     * 元素字符串表示
     */
    override fun toString(): String {
        return "${this::class.simpleName}(id='$id', enabled=$isEnabled, visible=$isVisible)"
    }
    
    /**
     * 元素相等性判断
     */
    override fun equals(other: Any?): Boolean {
        // Two separate instances count as equal only when their ids match.
        if (this === other) return true
        if (other !is TitleBarElement) return false
        return id == other.id
    }
    
    /**
     * 元素哈希值
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }
}
