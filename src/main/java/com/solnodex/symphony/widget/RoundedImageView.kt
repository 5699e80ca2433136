/*
 * Clips the drawn image to a rounded rectangle by giving the view an outline provider and turning
 * on outline clipping, so corners are cut at render time and the bitmap is left as is. The radius
 * comes from a layout dimension attribute, defaulting to 0 (square corners), and can be changed
 * later.
 */
package com.solnodex.symphony.widget

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import com.solnodex.symphony.common.R

class RoundedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var cornerRadius: Float = 0f

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedView, 0, 0)
        cornerRadius = typedArray.getDimension(R.styleable.RoundedImageView_android_radius, 0f)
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
        // The provider reads cornerRadius only when the outline is rebuilt, so without this call a
        // new radius would not show until the next size change.
        invalidateOutline()
    }
}
