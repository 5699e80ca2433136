package com.solnodex.common.ui.titlebar.elements

import android.view.View

import androidx.compose.ui.unit.Dp

import com.solnodex.common.ui.titlebar.core.CenterAreaElement
import com.solnodex.common.ui.titlebar.core.TitleBarElement

import com.solnodex.common.ui.titlebar.core.LeftAreaElement
import com.solnodex.common.ui.titlebar.core.RightAreaElement

/**
 * 文字元素
 *
 * @param _text 文字内容
 * @param drawableEnd 结束的图
 * @param isVisible 是否可见
 * @param isEnable 是否可用
 * @param style 文字样式
 * @param onClick 文字点击事件回调，接收View参数
 */
class TextElement(
    private var _text: String,
    val drawableEnd: Int? = null,
    isVisible: Boolean = true,
    isEnable: Boolean = true,
    val style: TextStyle = TextStyle.TEXT,
    val onClick: ((View) -> Unit)? = null
) : TitleBarElement(isVisible, isEnable),
    LeftAreaElement, CenterAreaElement, RightAreaElement {

    //适用于center
    override fun requiredWidth(): Dp? {
        // Uses the CenterAreaElement default, so the width is always null, meaning adaptive
        // sizing.
        return super<CenterAreaElement>.requiredWidth()
    }

    /** 获取当前文字内容 */
    fun getText(): String {
        return _text
    }

    /** 更新文字内容 */
    fun updateText(newText: String) {
        // Unlike the isEnabled and isVisible setters, this does not notify the bound title bar.
        this._text = newText
    }

    /** 文字样式 */
    enum class TextStyle {
        BUTTON,     // 按钮样式
        TEXT        // 文字样式
    }
}
