package com.solnodex.symphony.ui_components.titlebar.core

import android.view.View
import com.solnodex.symphony.ui_components.titlebar.elements.IconElement
import com.solnodex.symphony.ui_components.titlebar.elements.TextElement
import com.solnodex.symphony.ui_components.titlebar.theme.TitleBarTheme
import com.solnodex.symphony.ui_components.titlebar.core.LeftAreaElement as LeftSlotElement
import com.solnodex.symphony.ui_components.titlebar.core.RightAreaElement as RightSlotElement

/**
 * TitleBar 组件接口
 * 
 * 定义 TitleBar 的核心功能契约
 * 提供统一的 API 用于设置标题栏的各种属性和交互
 */
interface ITitleBarComponent {
    
    // ==================== 样式设置 ====================
    
    /**
     * 设置当前使用的主题
     * 
     * @param theme 主题配置对象
     */
    fun setTheme(theme: TitleBarTheme)
    
    /**
     * 获取当前使用的主题
     * 
     * @return 当前主题配置对象
     */
    fun getTheme(): TitleBarTheme
    
    // ==================== 页面状态管理 ====================
    
    /**
     * 设置是否为首页状态
     * 
     * @param inMainPage true=首页状态, false=普通页面状态
     */
    fun setInMainPage(inMainPage: Boolean)
    
    // ==================== 左槽区域设置 ====================
    
    /**
     * 设置左槽1元素（左侧主按钮，如返回键）
     * 
     * @param element 左槽1元素，null清空
     */
    fun setLeftSlot1(element: LeftSlotElement?)
    
    /**
     * 设置左槽2元素（左侧辅助按钮）
     * 
     * @param element 左槽2元素，null清空
     */
    fun setLeftSlot2(element: LeftSlotElement?)
    
    /**
     * 批量设置左槽元素
     * 
     * @param slot1 左槽1元素
     * @param slot2 左槽2元素
     */
    fun setLeftSlots(
        slot1: LeftSlotElement? = null,
        slot2: LeftSlotElement? = null
    )
    
    /**
     * 清空左槽区域
     */
    fun clearLeftArea()
    
    // ==================== 中心槽区域设置 ====================
    
    /**
     * 设置中心槽元素
     * 
     * @param element 中心槽元素，null清空
     */
    fun setCenterSlot(element: CenterAreaElement?)
    
    /**
     * 设置标题文本（便捷方法）
     * 
     * 中心槽已是文本元素时更新其文本，否则创建新的文本元素
     * 
     * @param title 标题文本
     */
    fun setTitle(title: String) {
        // A null slot, or one holding any other element type, fails the cast, so a new TextElement
        // replaces it.
        var element = getCenterSlot() as? TextElement
        if (element != null) {
            // Updating the existing text element keeps the same object, with its id and state,
            // instead of swapping it out.
            element.updateText(title)
        } else {
            element = TextElement(title)
        }
        // Called in both branches, so the slot is reassigned even when the text was updated in
        // place.
        setCenterSlot(element)
    }
    
    /**
     * 获取中心槽元素
     * 
     * @return 当前中心槽元素
     */
    fun getCenterSlot(): TitleBarElement?
    
    /**
     * 清空中心槽区域
     */
    fun clearCenterArea()
    
    /**
     * 获取中心槽容器视图
     * 
     * @return 中心槽容器视图
     */
    fun getCenterSlotContainer(): View
    
    // ==================== 右槽区域设置 ====================
    
    /**
     * 设置右槽1元素（右侧主按钮，如关闭键）
     * 
     * @param element 右槽1元素，null清空
     */
    fun setRightSlot1(element: RightSlotElement?)
    
    /**
     * 设置右槽2元素（右侧辅助按钮）
     * 
     * @param element 右槽2元素，null清空
     */
    fun setRightSlot2(element: RightSlotElement?)
    
    /**
     * 批量设置右槽元素
     * 
     * @param slot1 右槽1元素
     * @param slot2 右槽2元素
     */
    fun setRightSlots(
        slot1: RightSlotElement? = null,
        slot2: RightSlotElement? = null
    )
    
    /**
     * 清空右槽区域
     */
    fun clearRightArea()
    
    // ==================== 元素查找和管理 ====================
    
    /**
     * 根据ID查找TitleBar元素
     * 
     * @param elementId 元素ID
     * @return 找到的元素，未找到返回null
     */
    fun findElement(elementId: String): TitleBarElement?
    
    /**
     * 设置元素启用状态
     * 
     * @param elementId 元素ID
     * @param enabled 是否启用
     */
    fun setElementEnabled(elementId: String, enabled: Boolean)
    
    /**
     * 设置元素可见性
     * 
     * @param elementId 元素ID
     * @param visible 是否可见
     */
    fun setElementVisible(elementId: String, visible: Boolean)
    
    /**
     * 检查元素是否启用
     * 
     * @param elementId 元素ID
     * @return true=启用, false=禁用
     */
    fun isElementEnabled(elementId: String): Boolean
    
    /**
     * 检查元素是否可见
     * 
     * @param elementId 元素ID
     * @return true=可见, false=隐藏
     */
    fun isElementVisible(elementId: String): Boolean
    
    // ==================== 便捷方法 ====================
    
    
    /**
     * 设置返回按钮点击事件（使用预设返回图标）
     * 
     * @param onClick 点击回调
     */
    fun setBackClick(onClick: (android.view.View) -> Unit) {
        // Replaces whatever occupies left slot 1 with a new preset back icon that carries this
        // click callback.
        setLeftSlot1(IconElement.back(onClick = onClick))
    }
    
    /**
     * 设置关闭按钮（使用预设关闭图标）
     * 
     * @param onClick 点击回调
     */
    fun setCloseClick(onClick: (android.view.View) -> Unit) {
        // Same as setBackClick, but fills right slot 1 with the preset close icon.
        setRightSlot1(IconElement.close(onClick = onClick))
    }
    
    /**
     * 设置返回按钮可见性（使用预设返回图标）
     * 
     * @param visible 是否可见
     */
    fun setBackVisible(visible: Boolean) {
        // Always builds a new back icon, so any element already in left slot 1 is replaced,
        // including one set by setBackClick.
        val element = IconElement.back()
        // Visibility is set before the element is placed, so it enters the slot already shown or
        // hidden.
        element.isVisible = visible
        setLeftSlot1(element)
    }
    
    /**
     * 清空所有区域
     */
    fun clearAll() {
        // Clears left, then center, then right, each through its own clear method.
        clearLeftArea()
        clearCenterArea()
        clearRightArea()
    }
    
    // ==================== 内部方法 ====================
    
    /**
     * 元素状态变更回调（内部使用）
     * 
     * @param element 状态发生变更的元素
     */
    fun onElementStateChanged(element: TitleBarElement)
    
    // ==================== 组件 ====================
    
    /**
     * 获取TitleBar高度
     * 
     * @return 高度值
     */
    fun getBarHeight(): Int
}
