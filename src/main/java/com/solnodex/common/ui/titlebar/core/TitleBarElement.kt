/*
 * Base element that keeps enabled and visible flags and reports every flag change to the bound
 * title-bar component, if one is bound. Identity rests on a generated id string, so equals and
 * hashCode compare ids only. enable, disable, show and hide go through the property setters, so
 * they notify too, but only after bindToTitleBar has run.
 */
package com.solnodex.common.ui.titlebar.core

/** 元素基类 */
abstract class TitleBarElement(
    isVisible: Boolean = true,
    isEnable: Boolean = true,
) : TitleBarElementInterface {

    // 自动生成ID，包含时间戳和哈希码
    override val id: String = generateId()

    /** 绑定到标题栏组件 */
    fun bindToTitleBar(component: ITitleBarComponent) {
        // Replaces any earlier binding, so only the latest component receives change
        // notifications.
        titleBarComponent = component
    }

    override fun disable() {
        isEnabled = false
    }

    override fun enable() {
        isEnabled = true
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TitleBarElement) {
            return false
        }

        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun hide() {
        isVisible = false
    }

    override fun show() {
        isVisible = true
    }

    override fun toString(): String {
        return "${this::class.simpleName}(id='$id', enabled=$isEnabled, visible=$isVisible)"
    }

    // 自动生成唯一ID的私有方法
    private fun generateId(): String {
        // Creation time in milliseconds plus the identity hash; two elements built in the same
        // millisecond differ only through their identity hashes.
        return "titlebar_element_${System.currentTimeMillis()}_${System.identityHashCode(this)}"
    }

    // 私有变量存储实际值
    private var _isEnabled: Boolean = isEnable
    private var _isVisible: Boolean = isVisible

    // 标题栏组件引用
    private var titleBarComponent: ITitleBarComponent? = null


    // 使用计算属性实现自动更新
    override var isEnabled: Boolean
        get() = _isEnabled
        set(value) {
            // Notifies even when the value is unchanged, so calling disable() twice sends two
            // notifications.
            _isEnabled = value
            // 自动通知UI更新
            titleBarComponent?.onElementStateChanged(this)
        }

    override var isVisible: Boolean
        get() = _isVisible
        set(value) {
            _isVisible = value
            // 自动通知UI更新
            titleBarComponent?.onElementStateChanged(this)
        }
}
