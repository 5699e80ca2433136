package com.solnodex.infra.tool.extensions

import android.view.MotionEvent
import android.view.View

/**
 * Internal [View.OnTouchListener] implementation used by the touch alpha effect.
 *
 * It decorates [touchCallback] with:
 * - View alpha feedback
 * - Optional debounce to avoid rapid repeated taps
 */
internal class OnTouchListenerInner(
    private val alphaTo: Float,
    private val debounce: Boolean = false,
    private val alphaEnable: (() -> Boolean)?,
    private val touchCallback: ((android.view.MotionEvent) -> Boolean)?,
) : View.OnTouchListener {

    private var alphaOriginal: Float = 0F
    private var lastClickTime = 0L

    /**
     * Handles touch events for alpha feedback and optional debounce.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A null alphaEnable counts as enabled. It is checked again on UP/CANCEL, so if it
                // changes mid-gesture the alpha may not be restored.
                if (alphaEnable?.invoke() != false) {
                    alphaOriginal = v.alpha
                    v.alpha = alphaTo
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (alphaEnable?.invoke() != false) {
                    v.alpha = alphaOriginal
                    // Reset to full opacity so an UP or CANCEL without a preceding DOWN restores
                    // alpha 1.
                    alphaOriginal = 1F
                }
                if (debounce) {
                    val currentTime = System.currentTimeMillis()
                    // An UP/CANCEL within 200 ms of the previous one is consumed without calling
                    // touchCallback. The timestamp still moves, so steady rapid tapping stays
                    // suppressed.
                    if ((currentTime - lastClickTime) < 200L) {
                        lastClickTime = currentTime
                        return true
                    }
                    lastClickTime = currentTime
                }
            }
        }
        // With no callback the event is not consumed.
        return touchCallback?.invoke(event) ?: false
    }
}
