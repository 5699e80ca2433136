package com.solnodex.common.ui.typography

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.solnodex.common.ui.R

/**
 * TextView with consistent Dyna typography styling
 *
 * Set programmatically:
 * ```kotlin
 * dynaTextView.setDynaTextStyle(DynaTextStyles.headerMedium)
 * ```
 */
open class DynaTextView : AppCompatTextView {

    /**
     * Stays null until a style comes from XML or setDynaTextStyle. Changing text attributes
     * directly does not clear it.
     */
    private var currentStyle: DynaTextStyleSpec? = null

    constructor(context: Context) : this(context, null)

    /**
     * Uses the theme's textViewStyle as the default, so themed TextView attributes still apply
     * under the Dyna style.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.textViewStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        parseAttributes(attrs)
    }

    /** Returns the currently applied Dyna text style, or null if none */
    fun getDynaTextStyle(): DynaTextStyleSpec? = currentStyle

    /**
     * The style is recorded before it is applied, so getDynaTextStyle reports it.
     */
    private fun applyStyle(style: DynaTextStyleSpec) {
        this.currentStyle = style
        applyDynaTextStyle(style)
    }

    private fun parseAttributes(attrs: AttributeSet?) {
        attrs?.let {
            val ta = context.obtainStyledAttributes(it, R.styleable.DynaTextView)
            try {
                // -1 means the attribute is absent, and the view is left unstyled. Any other
                // unknown value resolves to bodyMedium.
                val styleIndex = ta.getInt(R.styleable.DynaTextView_dynaTextStyle, -1)
                if (styleIndex != -1) {
                    applyStyle(DynaTextStyles.getByIndex(styleIndex))
                }
            } finally {
                // Recycled in finally, so the TypedArray is released even if applying the style
                // throws.
                ta.recycle()
            }
        }
    }

    /**
     * Applies a predefined Dyna text style by name
     *
     * @param styleName The style name (case-insensitive)
     */
    fun setDynaTextStyle(styleName: String) {
        applyStyle(DynaTextStyles.getByName(styleName))
    }

    /**
     * Applies a Dyna text style
     *
     * @param style The style specification to apply
     */
    fun setDynaTextStyle(style: DynaTextStyleSpec) {
        applyStyle(style)
    }
}
