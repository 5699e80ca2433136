package com.solnodex.lib.imageviewer

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import kotlin.math.abs

/**
 * Zoomable image page of the viewer: loads local files, and reports a downward swipe made while
 * the image is not zoomed in (used to close the viewer).
 */
class ImageViewer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : SubsamplingScaleImageView(context, attrs) {

    /** The image events of [SubsamplingScaleImageView] under the viewer's own name. */
    interface OnMyImageEventListener : OnImageEventListener

    private var onSwipeDown: (() -> Unit)? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f

    fun loadFile(path: String) {
        setImage(ImageSource.uri(path))
    }

    fun setOnMyImageEventListener(listener: OnMyImageEventListener?) {
        setOnImageEventListener(listener)
    }

    fun setOnSwipeDownListener(listener: (() -> Unit)?) {
        onSwipeDown = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_UP -> {
                val dy = event.y - downY
                // Only a mostly vertical drag of at least a few slops, with the image at its
                // smallest scale (nothing to pan), counts as a swipe down.
                if (onSwipeDown != null && event.pointerCount == 1 && isReady && scale <= minScale &&
                    dy > touchSlop * 6 && dy > abs(event.x - downX) * 2
                ) {
                    onSwipeDown?.invoke()
                    return true
                }
            }
        }
        return super.onTouchEvent(event)
    }
}
