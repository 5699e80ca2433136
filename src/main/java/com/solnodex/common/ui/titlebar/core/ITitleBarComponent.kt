/*
 * Defines a title bar with two left slots, one center slot and two right slots. The parameter
 * types let only LeftAreaElement, CenterAreaElement or RightAreaElement into each side. Default
 * methods build common cases from the abstract setters: setTitle reuses a TextElement already in
 * the center, the back and close helpers put preset icons into slot 1, and clearAll clears the
 * three areas in turn. Elements are looked up by id to enable or show them.
 */
package com.solnodex.common.ui.titlebar.core

import android.view.View
import com.solnodex.common.ui.titlebar.DynaTitleBarTheme
import com.solnodex.common.ui.titlebar.elements.IconElement
import com.solnodex.common.ui.titlebar.elements.TextElement

/**
 * 标题栏组件接口：左槽 1/2、中心槽、右槽 1/2 的设置、查找与状态管理。
 * [TitleBarElement] 绑定到组件后，其启用/可见状态变化经 [onElementStateChanged] 通知组件刷新。
 */
interface ITitleBarComponent {

    fun setTheme(theme: DynaTitleBarTheme)

    fun getTheme(): DynaTitleBarTheme

    /** true=首页状态（顶部多留间距）, false=普通页面 */
    fun setInMainPage(inMainPage: Boolean)

    fun setLeftSlot1(element: LeftAreaElement?)

    fun setLeftSlot2(element: LeftAreaElement?)

    /**
     * Both parameters default to null, so a call that names only slot1 also passes null for slot2.
     */
    fun setLeftSlots(slot1: LeftAreaElement? = null, slot2: LeftAreaElement? = null)

    fun getLeftSlot1(): TitleBarElement?

    fun getLeftSlot2(): TitleBarElement?

    fun clearLeftArea()

    fun setCenterSlot(element: CenterAreaElement?)

    /** 中心槽已是文本元素时更新其文本，否则放入新的文本元素 */
    fun setTitle(title: String) {
        // The safe cast gives null both when the center slot is empty and when it holds a non-text
        // element, so either case gets a new TextElement.
        var element = getCenterSlot() as? TextElement
        if (element != null) {
            element.updateText(title)
        } else {
            element = TextElement(title)
        }
        // setCenterSlot runs even when the existing element was updated in place, so the component
        // is handed the same element again.
        setCenterSlot(element)
    }

    fun getCenterSlot(): TitleBarElement?

    fun getCenterSlotContainer(): View

    fun clearCenterArea()

    fun setRightSlot1(element: RightAreaElement?)

    fun setRightSlot2(element: RightAreaElement?)

    fun setRightSlots(slot1: RightAreaElement? = null, slot2: RightAreaElement? = null)

    fun getRightSlot1(): TitleBarElement?

    fun getRightSlot2(): TitleBarElement?

    fun clearRightArea()

    /**
     * Returns null when no element has that id.
     */
    fun findElement(elementId: String): TitleBarElement?

    fun setElementEnabled(elementId: String, enabled: Boolean)

    fun setElementVisible(elementId: String, visible: Boolean)

    fun isElementEnabled(elementId: String): Boolean

    fun isElementVisible(elementId: String): Boolean

    /** 左槽1放入预设返回图标并设置点击事件 */
    fun setBackClick(onClick: (View) -> Unit) {
        setLeftSlot1(IconElement.back(onClick = onClick))
    }

    /** 右槽1放入预设关闭图标并设置点击事件 */
    fun setCloseClick(onClick: (View) -> Unit) {
        setRightSlot1(IconElement.close(onClick = onClick))
    }

    /** 左槽1放入预设返回图标，按 visible 显示或隐藏 */
    fun setBackVisible(visible: Boolean) {
        // A fresh back icon is built on each call, without the onClick argument that setBackClick
        // passes, and is then set into slot 1.
        val element = IconElement.back()
        // Visibility is set before the element is placed, so the component receives it already
        // shown or hidden.
        element.isVisible = visible
        setLeftSlot1(element)
    }

    /**
     * Areas are cleared left, then center, then right, each through its own call.
     */
    fun clearAll() {
        clearLeftArea()
        clearCenterArea()
        clearRightArea()
    }

    /** 元素状态变更回调（内部使用） */
    fun onElementStateChanged(element: TitleBarElement)

    /** 标题栏总高度（含状态栏），像素 */
    fun getBarHeight(): Int
}
