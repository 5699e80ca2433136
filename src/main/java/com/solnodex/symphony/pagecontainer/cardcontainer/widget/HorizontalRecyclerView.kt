package com.solnodex.symphony.pagecontainer.cardcontainer.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs

class HorizontalRecyclerView : RecyclerView {

    private var downX = 0
    private var downY = 0
    private var moveX = 0
    private var moveY = 0

    constructor(context: Context) : this(context, null) {

    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {

    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {

    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x.toInt()
                downY = ev.y.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                moveX = ev.x.toInt()
                moveY = ev.y.toInt()
                // Horizontal drag: keep the parent from intercepting the gesture. A more vertical
                // step hands it back while this list is not dragging itself, so one sideways step
                // does not block the parent's vertical scroll for the rest of the gesture.
                if (abs(moveX - downX) > abs(moveY - downY)) {
                    parent.requestDisallowInterceptTouchEvent(true)
                } else if (scrollState != SCROLL_STATE_DRAGGING) {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
                // Reset the reference point on every move, so each check compares only the latest
                // step's delta, not the whole drag since ACTION_DOWN.
                downX = moveX
                downY = moveY
            }
        }
        // Always forwards to super. This view only stops the parent from intercepting and never
        // consumes events itself.
        return super.dispatchTouchEvent(ev)
    }

}
