/*
 * Turns the layout's own touch stream into either a click or a long press. A down event posts a
 * delayed runnable, which up, cancel or moving outside the bounds removes. If the runnable runs,
 * it marks the press as long and reports the down coordinates to the listener. An up before the
 * timeout with no long press calls performClick.
 */
package com.solnodex.symphony.mine.mine.recordwall.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.solnodex.infra.log.DynaLog

class WallLongPressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Used instead of the system long-press timeout while the shared isEdit flag is true.
     */
    private val LONG_PRESS_TIMEOUT = 200L

    private var mOnLongClickListener: OnLongClick? = null
    private var isLongPressed = false
    private var downTime: Long = 0
    var isCurPressed:Boolean = false
    private var x: Float = 0.0f
    private var y: Float = 0.0f


    private val longPressRunnable = Runnable {
        notifyLongPress(this)
    }


    private fun getLongPressTimeout() = if (isEdit) LONG_PRESS_TIMEOUT else ViewConfiguration.getLongPressTimeout().toLong()

    private fun isWithinView(event: MotionEvent): Boolean {
        return event.x >= 0 && event.x <= width && event.y >= 0 && event.y <= height
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downTime = System.currentTimeMillis()
                isLongPressed = false
                isCurPressed = true
                DynaLog.i("messa900ge 1 event.x:${event.x} event.y:${event.y} ")
                x = event.x
                y = event.y
                postDelayed(longPressRunnable, getLongPressTimeout())
                return true
            }

            // Leaving the bounds only cancels the pending long press. Releasing before the timeout
            // still produces a click.
            MotionEvent.ACTION_MOVE -> {
                // 如果移动超出视图范围，取消长按
                if (!isWithinView(event)) {
                    removeCallbacks(longPressRunnable)
                }
                return true
            }

            MotionEvent.ACTION_UP -> {
                isCurPressed = false
                removeCallbacks(longPressRunnable)
                // With a timeout of, say, 500 ms, a release 150 ms after down clicks. Once the
                // runnable has fired, isLongPressed blocks the click.
                if (!isLongPressed && System.currentTimeMillis() - downTime < getLongPressTimeout()) {
                    performClick()
                }
                return true
            }

            MotionEvent.ACTION_CANCEL -> {
                isCurPressed = false
                removeCallbacks(longPressRunnable)
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    private fun notifyLongPress(view: WallLongPressView) {
        view.isLongPressed = true
        view.mOnLongClickListener?.onLongClick(view.x, view.y)
    }

    interface OnLongClick {
        fun onLongClick(x: Float, y: Float)
    }

    companion object {
        /**
         * This flag is shared by every instance. It is read both on down and on up, so changing it
         * mid-press changes which timeout each check uses.
         */
        var isEdit = false
    }

    fun setOnLongPressListener(l: OnLongClick) {
        mOnLongClickListener = l
    }


}
