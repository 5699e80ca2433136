/*
 * Shows an image scaled to fill the view height with its right edge pinned to the view's right
 * edge, and recomputes this whenever the size or the drawable changes. The view starts in MATRIX
 * scale type, and updateTransform switches between MATRIX and CENTER_CROP as the fit requires.
 */
package com.solnodex.symphony.widget

import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class SmartFillHeightRightImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val m = Matrix()

    init {
        scaleType = ScaleType.MATRIX
    }

    // Scales the image to the view height and aligns it to the right edge;
    // falls back to CENTER_CROP when the scaled image is narrower than the view.
    private fun updateTransform() {
        val drawable = drawable ?: return
        val vw = width.toFloat()
        val vh = height.toFloat()
        if (vw <= 0f || vh <= 0f) return

        // A drawable that reports no intrinsic size (-1) is treated as 1 px, so the scale stays
        // finite.
        val iw = drawable.intrinsicWidth.takeIf { it > 0 }?.toFloat() ?: 1f
        val ih = drawable.intrinsicHeight.takeIf { it > 0 }?.toFloat() ?: 1f

        val s = vh / ih
        val drawnW = iw * s

        if (drawnW >= vw) {
            if (scaleType != ScaleType.MATRIX) {
                scaleType = ScaleType.MATRIX
            }
            // Example: a 300x200 view with a 400x100 image gives s 2 and drawnW 800, so dx is
            // -500, which shifts the image left until its right edge meets the view's right edge.
            val dx = vw - drawnW
            m.reset()
            m.setScale(s, s)
            m.postTranslate(dx, 0f)
            imageMatrix = m
        } else {
            // Example: a 100x200 image in the same view gives s 1 and drawnW 100, which is under
            // 300, so CENTER_CROP is used; the matrix is reset only when switching.
            if (scaleType != ScaleType.CENTER_CROP) {
                scaleType = ScaleType.CENTER_CROP
                m.reset()
                imageMatrix = m
            }
        }
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateTransform()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        updateTransform()
    }
}
