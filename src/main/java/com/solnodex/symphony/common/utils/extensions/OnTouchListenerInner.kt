/*
 * Dims a view while it is pressed and restores the saved alpha on release or cancel. Dimming runs
 * only when alphaEnable is null or returns true. Optional debouncing can swallow releases, and
 * every other event is passed to touchCallback.
 */
package com.solnodex.symphony.common.utils.extensions

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * 按下时改变透明度，抬起或取消时恢复，可选防抖
 */
internal class OnTouchListenerInner constructor(
    private val alphaTo: Float,
    private val debounce: Boolean = false,
    private val alphaEnable: (() -> Boolean)?,
    private val touchCallback: ((event: MotionEvent) -> Boolean)?
) : View.OnTouchListener {

    private var alphaOriginal: Float = 0f
    private var lastClickTime: Long = 0

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // 触摸屏幕时刻
                if (alphaEnable?.invoke() != false) {
                    alphaOriginal = v.alpha
                    v.alpha = alphaTo
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // 触摸结束时刻
                if (alphaEnable?.invoke() != false) {
                    v.alpha = alphaOriginal
                    // Resetting to 1f means an UP without a prior DOWN restores full opacity.
                    alphaOriginal = 1f
                }
                if (debounce) {
                    val currentTime = System.currentTimeMillis()
                    // A release within 200 ms of the last one is consumed before touchCallback
                    // runs. The timestamp still updates, so a steady run of fast taps stays
                    // blocked.
                    if (currentTime - lastClickTime < 200) {
                        lastClickTime = currentTime
                        // 防抖
                        return true
                    }
                    lastClickTime = currentTime
                }
            }

            else -> {}
        }
        // Returning false when there is no callback lets the view handle the event itself.
        return touchCallback?.invoke(event) == true
    }
}
