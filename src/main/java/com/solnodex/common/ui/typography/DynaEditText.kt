/*
 * EditText whose text style comes from the dynaTextStyle XML attribute at inflation or from the
 * setters. Each path goes through applyStyle, which records the spec and passes it to
 * applyDynaTextStyle.
 */
package com.solnodex.common.ui.typography

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

import com.solnodex.common.ui.R

open class DynaEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * Stays null until a style is applied, including when the XML attribute is absent.
     */
    private var currentStyle: DynaTextStyleSpec? = null

    init {
        attrs?.let { parseAttributes(it) }
    }

    private fun parseAttributes(attrs: AttributeSet) {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.DynaEditText)

        try {
            val styleIndex =
                typedArray.getInt(R.styleable.DynaEditText_dynaTextStyle, -1)
            // -1 marks an unset attribute, which leaves the theme's text settings untouched.
            if (styleIndex != -1) {
                val style = DynaTextStyles.getByIndex(styleIndex)
                applyStyle(style)
            }
        } finally {
            // Recycled in finally so the TypedArray is released even when the style lookup throws.
            typedArray.recycle()
        }
    }

    private fun applyStyle(style: DynaTextStyleSpec) {
        currentStyle = style
        applyDynaTextStyle(style)
    }

    /**
     * 获取当前绑定的样式
     */
    fun getDynaTextStyle(): DynaTextStyleSpec? {
        return currentStyle
    }

    /**
     * 通过代码设置样式
     */
    fun setDynaTextStyle(styleName: String) {
        val style = DynaTextStyles.getByName(styleName)
        applyStyle(style)
    }

    fun setDynaTextStyle(style: DynaTextStyleSpec) {
        applyStyle(style)
    }
}
