/*
 * Shows a play or pause image, and while the status is Loading it draws a spinning bitmap in its
 * place. setStatus picks the image and stores the status. onLayout sizes the spinner from the view
 * width and starts a runnable that reposts itself. onDraw reads the status and the current angle
 * to choose between the spinner and the normal image. The angle, centre and cached rects are
 * shared by these methods, and the spinner has no centre until layout has run.
 */
package com.solnodex.symphony.player.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.fenvevia.solnodex_app.music.player.MusicPlayerStatusManager
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.R

class LoadingView : ImageView {

    /**
     * Rotation angle in whole degrees; it keeps growing past 360 and is passed straight to
     * canvas.rotate.
     */
    private var degree = 0

    /**
     * Degrees added per step; init sets it to 3, so at one step per 16 ms a full turn takes 120
     * steps, about 1.9 s.
     */
    private var speed = 0f

    private var innerPaint: Paint? = null
    private var innerDrawable = 0
    /**
     * Fraction of the half-width used as the spinner's half-size; at 1.0 the spinner spans the
     * full view width.
     */
    private var innerScaleFactor = 1.0f
    private var iconWidth = 0
    private var bitmap: Bitmap? = null
    private var src: Rect? = null
    private var dest: Rect? = null
    private var centerX = 0
    private var centerY = 0
    /**
     * Reposts itself every 16 ms, so once started it keeps advancing the angle and invalidating in
     * every status, not only Loading.
     */
    private val rotationRunnable: Runnable = object : Runnable {
        override fun run() {
            degree = (degree + speed).toInt()
            invalidate()
            postDelayed(this, 16)
        }
    }
    private var playStatus = MusicPlayerStatusManager.PlayStatus.Paused
    private var mContext: Context? = null

    constructor(context: Context?) : super(context) {
        // With a null context init is skipped, so speed stays 0 and innerPaint stays null.
        context?.let { init(it) }
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context) {
        mContext = context

        innerPaint = Paint()
        speed = 3f
    }

    override fun onDraw(canvas: Canvas) {
        // While loading, draws the spinner bitmap rotated about the view centre instead of the
        // image. The bitmap and source rect are built on the first loading draw and then reused;
        // the destination rect is rebuilt after each layout.
        if (playStatus == MusicPlayerStatusManager.PlayStatus.Loading) {
            canvas.rotate(
                degree.toFloat(), centerX.toFloat(), centerY.toFloat()
            )
            if (bitmap == null) {
                // innerDrawable stays 0 unless it is assigned, and at 0 the built-in loading
                // drawable is decoded.
                bitmap = BitmapFactory.decodeResource(
                    mContext!!.resources,
                    if (innerDrawable > 0) innerDrawable else R.drawable.ic_radio_play_loading
                )
            }
            if (src == null) {
                src = Rect(0, 0, bitmap!!.width, bitmap!!.height)
            }
            if (dest == null) {
                dest = Rect(
                    centerX - iconWidth,
                    centerY - iconWidth,
                    centerX + iconWidth,
                    centerY + iconWidth
                )
            }
            canvas.drawBitmap(bitmap!!, src, dest!!, innerPaint)
        } else {
            super.onDraw(canvas)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        centerX = width / 2
        centerY = height / 2
        // For a 200 px wide view with factor 1.0 this gives 100, so dest spans the centre ±100 px.
        iconWidth = (width / 2 * innerScaleFactor).toInt()
        // Clearing dest makes the next loading draw rebuild it from the new centre and size.
        dest = null

        // 确保动画在 layout 之后开始
        removeCallbacks(rotationRunnable) // 先清除可能存在的旧动画
        post(rotationRunnable) // 再重新启动
    }

    fun setStatus(
        status: MusicPlayerStatusManager.PlayStatus,
        @DrawableRes resPause: Int,
        @DrawableRes resPlay: Int
    ) {
        // Repeating the current status returns early, so no drawable is reapplied and no redraw is
        // requested.
        if (status == playStatus) {
            return
        }
        DynaLog.e("LoadingView  play status $status ")
        when (status) {
            MusicPlayerStatusManager.PlayStatus.Playing -> setImageDrawable(resources.getDrawable(resPause))
            // Loading keeps the current image; onDraw draws the spinner instead while this status
            // holds.
            MusicPlayerStatusManager.PlayStatus.Loading -> {}
            MusicPlayerStatusManager.PlayStatus.Paused -> setImageDrawable(resources.getDrawable(resPlay))
        }
        // The status is stored before invalidate, so the next onDraw sees it.
        playStatus = status
        invalidate()
    }
}
