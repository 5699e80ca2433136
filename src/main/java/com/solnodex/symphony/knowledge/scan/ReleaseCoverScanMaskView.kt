/*
 * Draws a dimmed overlay with a clear window and a frame drawable around it, marking where a cover
 * should be placed. onMeasure computes the frame position and the inset scan rectangle on each
 * measure pass. onDraw paints from those values, and getScanAreaRect hands out a copy of the
 * rectangle in view pixels.
 */
package com.solnodex.symphony.knowledge.scan

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import com.solnodex.infra.tool.extensions.dp
import com.solnodex.symphony.R

class ReleaseCoverScanMaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val frameDrawable = AppCompatResources.getDrawable(
        context,
        R.drawable.ic_release_cover_scan_frame
    )!!

    private val maskColor = context.getColor(
        com.solnodex.symphony.common.R.color.design_color_a1_alpha_60
    )

    private val clearMode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val scanAreaRectF = RectF()
    private val scanAreaPadding = 8.dp

    private var viewWidth = 0f
    private var viewHeight = 0f
    private var scanDrawLeft = 0f
    private var scanDrawTop = 0f

    /**
     * Returns a copy so callers cannot move the window; the rectangle stays empty until the view
     * is first measured.
     */
    fun getScanAreaRect(): RectF = RectF(scanAreaRectF)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = measuredWidth.toFloat()
        viewHeight = measuredHeight.toFloat()

        scanDrawLeft = (viewWidth - frameDrawable.intrinsicWidth) / 2f
        // The frame is centred horizontally and raised 65dp above the vertical centre; the clear
        // window sits 8dp inside the frame's edges.
        scanDrawTop = ((viewHeight - frameDrawable.intrinsicHeight) / 2f) - 65.dp

        scanAreaRectF.set(
            scanDrawLeft + scanAreaPadding,
            scanDrawTop + scanAreaPadding,
            scanDrawLeft + frameDrawable.intrinsicWidth - scanAreaPadding,
            scanDrawTop + frameDrawable.intrinsicHeight - scanAreaPadding
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        paint.reset()
        // Drawing into an offscreen layer lets the CLEAR rectangle erase only the mask, so the
        // content beneath the view shows through instead of a black hole.
        val saveCount = canvas.saveLayer(0f, 0f, viewWidth, viewHeight, paint)

        paint.color = maskColor
        canvas.drawRect(0f, 0f, viewWidth, viewHeight, paint)

        paint.xfermode = clearMode
        canvas.drawRect(scanAreaRectF, paint)

        canvas.restoreToCount(saveCount)
        paint.reset()

        frameDrawable.setBounds(
            scanDrawLeft.toInt(),
            scanDrawTop.toInt(),
            (scanDrawLeft + frameDrawable.intrinsicWidth).toInt(),
            (scanDrawTop + frameDrawable.intrinsicHeight).toInt()
        )
        frameDrawable.draw(canvas)
    }
}
