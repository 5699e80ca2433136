/*
 * Seek bar that can refuse touches entirely and shows a red thumb only while the finger is down.
 * It reports the touch state through touchListener: true on down and on other actions, false on up
 * or cancel. Accepted events are then passed to the base seek bar, which handles progress.
 */
package com.solnodex.symphony.player.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import com.solnodex.symphony.R

class PlayerSeekBar : AppCompatSeekBar {

    /**
     * When false, every touch returns unhandled and never reaches the base seek bar.
     */
    var canTouch = true
    /**
     * Tracks whether the thumb drawable is set, so it is swapped only when its state changes.
     */
    private var isThumbVisible = false
    var touchListener: ((Boolean) -> Unit)? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        init()
    }

    private fun init() {
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!canTouch) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (!isThumbVisible) {
                    // The first down shows the thumb; repeated downs keep the same drawable.
                    thumb = ContextCompat.getDrawable(context, R.drawable.ic_dot_red_big)
                    isThumbVisible = true
                }
                touchListener?.invoke(true)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isThumbVisible) {
                    // Setting thumb to null hides the thumb again once the gesture ends.
                    thumb = null
                    isThumbVisible = false
                }
                touchListener?.invoke(false)
            }
            else -> {
                // Moves and other actions still count as touching.
                touchListener?.invoke(true)
            }
        }
        return super.onTouchEvent(event)
    }
}
