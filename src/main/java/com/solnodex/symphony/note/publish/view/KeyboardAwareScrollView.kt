/*
 * Forwards scroll offset changes and the start of a vertical drag to a single registered listener.
 * Offset changes come from the framework's onScrollChanged callback. Drag start is inferred in
 * onTouchEvent by comparing each move's y with the y saved on the last down event. Both paths read
 * the same nullable listener field.
 */
package com.solnodex.symphony.note.publish.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

/**
 * 键盘感知的ScrollView，用于监听滚动事件
 */
class KeyboardAwareScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {
    
    interface OnScrollChangedListener {
        fun onScrollChanged(who: ScrollView, l: Int, t: Int, oldl: Int, oldt: Int)
        fun onScrollStarted()
    }
    
    private var onScrollChangedListener: OnScrollChangedListener? = null

    /**
     * Replaces any earlier listener, since only one is held at a time.
     */
    fun setOnScrollChangedListener(listener: OnScrollChangedListener) {
        onScrollChangedListener = listener
    }
    
    public override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onScrollChangedListener?.onScrollChanged(this, l, t, oldl, oldt)
    }
    
    // 用于检测滚动开始的状态
    private var startY = 0f
    private val scrollThreshold = 10 // 滚动阈值
    
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                // Example: a down at y=100 and a move to y=112 give 12, which is above the
                // threshold of 10, so onScrollStarted fires. It fires again on every later move
                // that is still past the threshold.
                val deltaY = Math.abs(ev.y - startY)
                if (deltaY > scrollThreshold) {
                    // 检测到滚动开始
                    onScrollChangedListener?.onScrollStarted()
                }
            }
        }
        return super.onTouchEvent(ev)
    }
}
