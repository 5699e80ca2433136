/*
 * Draws a dimmed overlay with a clear framed window, plus an optional laser line that sweeps down
 * through the window. A Choreographer frame callback advances the line by elapsed time on each
 * frame, updates its offset and fade alpha, and invalidates so onDraw repaints. The callback is
 * posted on attach only when the view is visible and showScanLine is set, and it is removed on
 * detach. Becoming visible restarts the sweep from the top. onMeasure must run before the
 * animation, since the sweep wraps at the measured window height.
 */
package com.solnodex.symphony.knowledge.scan

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Choreographer
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import com.solnodex.infra.tool.extensions.dp
import com.solnodex.symphony.R

class ReleaseScanMaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val scanAreaBg = AppCompatResources.getDrawable(context, R.drawable.ic_release_scan_frame)!!
    private val scanBitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_release_scan_laser)

    private val maskColor = context.getColor(com.solnodex.symphony.common.R.color.design_color_a1_alpha_60)
    /**
     * Sweep speed; a 240dp-tall window, for example, is crossed in two seconds.
     */
    private val speedPixelsPerSecond = 120.dp
    private var showScanLine = false
    private var lastFrameTimeNanos = 0L
    private var scanLineTopDiff = 0f
    private var progressTemp = 0f
    private var scanLineAlpha = 0
    /**
     * Progress fractions between which the line fades from full opacity to transparent.
     */
    private val startScanLineTransStartRatio = 0.66f
    private val startScanLineTransEndRatio = 0.95f

    private var needCanvasScan = false

    private val paint = Paint()
    private val clearMode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    private val scanLineRectF = RectF()
    private var scanAreaRectF = RectF()

    private var width = 0f
    private var height = 0f
    private var scanDrawLeft = 0f
    private var scanDrawTop = 0f
    private var scanAreaHeight = 0f

    private val choreographer = Choreographer.getInstance()
    private val frameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            moveScanLine(frameTimeNanos)
            // Reposts itself so the callback runs on every frame until onDetachedFromWindow
            // removes it.
            choreographer.postFrameCallback(this)
        }
    }

    private fun moveScanLine(frameTimeNanos: Long) {
        // The first frame only records its timestamp, because there is no earlier frame to measure
        // elapsed time from.
        if (lastFrameTimeNanos != 0L) {
            val timeDiffInSeconds = (frameTimeNanos - lastFrameTimeNanos) / 1_000_000_000f
            scanLineTopDiff += speedPixelsPerSecond * timeDiffInSeconds
            // Once past the window bottom, the line restarts at the top.
            if (scanLineTopDiff > scanAreaHeight) {
                scanLineTopDiff = 0f
            }
            progressTemp = 1.0f * scanLineTopDiff / scanAreaHeight
            // Alpha ramps up over the first bitmap height, stays at 255 until 66% progress, then
            // falls linearly to 0 at 95%. Example: progress 0.805 gives 1 - (0.145 / 0.29) = 0.5,
            // so alpha is 127.
            scanLineAlpha = if (scanLineTopDiff < scanBitmap.height) {
                (255 * (scanLineTopDiff / scanBitmap.height)).toInt()
            } else {
                if (progressTemp >= startScanLineTransEndRatio) {
                    0
                } else if (progressTemp > startScanLineTransStartRatio) {
                    (255 * (1 - ((progressTemp - startScanLineTransStartRatio) / (startScanLineTransEndRatio - startScanLineTransStartRatio)))).toInt()
                } else {
                    255
                }
            }
        }
        lastFrameTimeNanos = frameTimeNanos
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Posting only when both flags are set avoids running a frame loop for a line that would
        // not be drawn.
        if (needCanvasScan && showScanLine) {
            choreographer.postFrameCallback(frameCallback)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        choreographer.removeFrameCallback(frameCallback)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        paint.reset()
        var saveCount = canvas.saveLayer(0f, 0f, width, height, paint)

        paint.color = maskColor
        canvas.drawRect(0f, 0f, width, height, paint)

        paint.xfermode = clearMode
        paint.color = Color.TRANSPARENT
        canvas.drawRect(scanAreaRectF, paint)

        canvas.restoreToCount(saveCount)
        paint.reset()

        scanAreaBg.setBounds(
            scanDrawLeft.toInt(),
            scanDrawTop.toInt(),
            (scanDrawLeft + scanAreaBg.intrinsicWidth).toInt(),
            (scanDrawTop + scanAreaBg.intrinsicHeight).toInt()
        )
        scanAreaBg.draw(canvas)

        if (needCanvasScan && showScanLine) {
            saveCount = canvas.saveLayer(0f, 0f, width, height, paint)
            // The line's bottom edge sits scanLineTopDiff below the window top, so at the start of
            // a sweep the bitmap lies just above the window and slides down into it, stretched to
            // the window width.
            scanLineRectF.set(
                scanAreaRectF.left,
                scanAreaRectF.top + scanLineTopDiff - scanBitmap.height,
                scanAreaRectF.right,
                scanAreaRectF.top + scanLineTopDiff
            )
            paint.alpha = scanLineAlpha
            canvas.drawBitmap(scanBitmap, null, scanLineRectF, paint)
            paint.alpha = 255
            canvas.restoreToCount(saveCount)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        width = measuredWidth.toFloat()
        height = measuredHeight.toFloat()

        scanDrawLeft = (width - scanAreaBg.intrinsicWidth) / 2f
        // The frame is raised 32dp above centre, less than the 65dp used by
        // ReleaseCoverScanMaskView.
        scanDrawTop = ((height - scanAreaBg.intrinsicHeight) / 2f) - 32.dp

        val padding = 8.dp
        scanAreaRectF.set(
            scanDrawLeft + padding,
            scanDrawTop + padding,
            scanDrawLeft + scanAreaBg.intrinsicWidth - padding,
            scanDrawTop + scanAreaBg.intrinsicHeight - padding
        )
        scanAreaHeight = scanAreaRectF.height()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // This only records visibility; starting and stopping the frame callback is left to attach
        // and detach.
        needCanvasScan = visibility == VISIBLE
        if (needCanvasScan) {
            scanLineTopDiff = 0f
        }
    }
}
