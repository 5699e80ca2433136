/*
 * Takes touches away from child views only for drags that are mostly vertical, leaving horizontal
 * drags to the children.
 */
package com.solnodex.symphony.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class ScrollFixVerticalRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {
    private var initialX = 0f
    private var initialY = 0f

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                initialX = e.x
                initialY = e.y
                // Super still sees the down so the list's own touch tracking starts, but returning
                // false lets the child keep the gesture for now.
                super.onInterceptTouchEvent(e)
                return false
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = e.x - initialX
                val dy = e.y - initialY
                // Example: dx 5 and dy 20 intercepts; dx 20 and dy 5, or equal movement, does not.
                val moveDirIsWrong = Math.abs(dx) < Math.abs(dy)
                return moveDirIsWrong
            }

            else -> return super.onInterceptTouchEvent(e)
        }
    }
}
