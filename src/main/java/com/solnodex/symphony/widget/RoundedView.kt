/*
 * Clips a plain View's drawing to a rounded rectangle whose radius comes from android:radius in
 * the layout and can be changed later through setCornerRadius.
 */
package com.solnodex.symphony.widget

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider

import com.solnodex.symphony.common.R

/**
 * View whose content is clipped to a rounded rectangle of the radius given in the layout.
 */
class RoundedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var cornerRadius: Float = 0f

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedView, 0, 0)
        cornerRadius = typedArray.getDimension(R.styleable.RoundedView_android_radius, 0f)
        typedArray.recycle()

        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The rectangle spans the view from 0,0, so a 100x40 view with radius 8 gets four
                // 8px corners.
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
            }
        }
        // Without this the outline only shapes the shadow and nothing is clipped.
        clipToOutline = true
    }

    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
        invalidateOutline()
    }
}
