/*
 * Clips a LinearLayout's content to a rounded rectangle whose radius comes from the custom
 * cornerRadius attribute and can be changed later through setCornerRadius.
 */
package com.solnodex.symphony.widget

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.LinearLayout
import com.solnodex.symphony.common.R

/**
 * LinearLayout whose content is clipped to a rounded rectangle of the radius given in the layout.
 */
class RoundedLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Initializers and init blocks run in source order, so this 0f must stay above init or it
     * would erase the attribute value.
     */
    private var cornerRadius: Float = 0f

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedLinearLayout, 0, 0)
        cornerRadius = typedArray.getDimension(R.styleable.RoundedLinearLayout_cornerRadius, 0f)
        // The TypedArray is recycled only after the read and must not be used afterwards.
        typedArray.recycle()

        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
            }
        }
        clipToOutline = true
    }

    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
        invalidateOutline()
    }
}
