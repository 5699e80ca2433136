/*
 * Fades each child out toward the left and right edges by masking it with horizontal alpha
 * gradients. onSizeChanged builds one gradient shader per edge from the configured widths.
 * drawChild draws each child into its own offscreen layer, then paints both edge strips over it
 * with DST_IN, so in those strips the child keeps only the gradient's alpha. Until the view has a
 * positive size the shaders are null, and the opaque paint color leaves children unmasked.
 */
package com.solnodex.symphony.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.solnodex.symphony.R

class MaskFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The value is in pixels, because dp2px scales it by the display density.
     */
    private val DEFAULT_GRADIENT_WIDTH = 20.dp2px()

    private var maskShader: Shader? = null

    private var maskShaderLeft: Shader? = null

    private val GRADIENT_COLORS = arrayListOf(Color.WHITE, Color.TRANSPARENT)

    private val dstInXfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)

    /**
     * DST_IN keeps the child that is already drawn, scaled by this paint's alpha. With no shader
     * set, the opaque white color keeps the child at full strength.
     */
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = dstInXfermode
        isAntiAlias = true
        color = GRADIENT_COLORS[0]
    }

    private var gradientRightWidth = DEFAULT_GRADIENT_WIDTH

    private var gradientLeftWidth = DEFAULT_GRADIENT_WIDTH

    init {
        // The whole view renders in software; the mask is applied inside the offscreen layer that
        // drawChild opens.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(
                it, R.styleable.MaskFrameLayout, 0, 0
            )
            // Both widths are read in pixels and fall back to the default when the attribute is
            // absent. They are set only here, so the shaders built in onSizeChanged always match
            // them.
            gradientRightWidth = typedArray.getDimension(
                R.styleable.MaskFrameLayout_gradientRightWidth, DEFAULT_GRADIENT_WIDTH
            )
            gradientLeftWidth = typedArray.getDimension(
                R.styleable.MaskFrameLayout_gradientLeftWidth, DEFAULT_GRADIENT_WIDTH
            )
            typedArray.recycle()
        }
    }

    /**
     * For example, 20 at density 2.0 gives 40.5 px; the 0.5 is added but the result is not
     * truncated.
     */
    private fun Int.dp2px(): Float = toFloat() * resources.displayMetrics.density + 0.5f

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        // Each child gets a separate layer so DST_IN erases only that child's pixels, not what was
        // drawn before it. restoreToCount composites the masked result back.
        val checkpoint = canvas.saveLayer(
            0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG
        )
        val more = super.drawChild(canvas, child, drawingTime)
        //右边渐隐
        maskPaint.shader = maskShader
        canvas.drawRect(width - gradientRightWidth, 0f, width.toFloat(), height.toFloat(), maskPaint)
        //左边渐隐
        maskPaint.shader = maskShaderLeft
        canvas.drawRect(0f, 0f, gradientLeftWidth, height.toFloat(), maskPaint)
        canvas.restoreToCount(checkpoint)
        return more
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && h > 0) {
            // Alpha runs from 0 at the right edge to full strength gradientRightWidth inside it.
            // With w = 400 and a width of 40, x = 380 keeps about half of the child.
            maskShader = LinearGradient(
                w.toFloat(), 0f, (w - gradientRightWidth), 0f,
                0x00000000, -0x1, Shader.TileMode.CLAMP
            )
            // This mirrors the right mask: full strength at gradientLeftWidth, zero at x = 0.
            maskShaderLeft = LinearGradient(
                gradientLeftWidth, 0f, 0f, 0f,
                -0x1, 0x00000000, Shader.TileMode.CLAMP
            )
        }
    }

}
