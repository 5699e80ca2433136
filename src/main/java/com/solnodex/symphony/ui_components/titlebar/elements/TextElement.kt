/*
 * Describes a text item usable in any title bar slot, shown either as a button or as plain text,
 * with an optional end drawable and click handler. The text is its only mutable part and changes
 * through updateText, while visibility and enabled state are passed to the TitleBarElement base.
 */
package com.solnodex.symphony.ui_components.titlebar.elements

import android.view.View

import androidx.compose.ui.unit.Dp

import com.solnodex.symphony.ui_components.titlebar.core.CenterAreaElement
import com.solnodex.symphony.ui_components.titlebar.core.TitleBarElement

import com.solnodex.symphony.ui_components.titlebar.core.LeftAreaElement as LeftSlotElement
import com.solnodex.symphony.ui_components.titlebar.core.RightAreaElement as RightSlotElement

class TextElement(
    private var _text: String,
    val drawableEnd: Int? = null,
    isVisible: Boolean = true,
    isEnable: Boolean = true,
    val style: TextStyle = TextStyle.TEXT,
    val onClick: ((View) -> Unit)? = null
) : TitleBarElement(isVisible, isEnable), LeftSlotElement, CenterAreaElement, RightSlotElement {

    val text: String get() = _text

    /**
     * 更新文本内容
     */
    fun updateText(newText: String) {
        // This only replaces the stored string and does not trigger any listener or refresh here.
        _text = newText
    }

    /**
     * This delegates to the CenterAreaElement default even when the element sits in a left or
     * right slot.
     */
    override fun requiredWidth(): Dp? = super<CenterAreaElement>.requiredWidth()

    /**
     * TextElement的显示样式
     */
    enum class TextStyle {
        /**
         * 按钮文本样式
         */
        BUTTON,

        /**
         * 普通文本样式
         */
        TEXT
    }
}
