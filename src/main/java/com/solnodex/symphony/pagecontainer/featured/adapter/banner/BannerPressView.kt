/*
 * Wraps banner content in a FrameLayout that darkens while pressed. The view is clipped to the
 * outline from BannerRoundOutlineProvider. A translucent overlay is added after inflation.
 * dispatchTouchEvent shows the overlay on ACTION_DOWN and hides it on ACTION_UP or ACTION_CANCEL,
 * then passes every event on unchanged.
 */
package com.solnodex.symphony.pagecontainer.featured.adapter.banner

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.dp

class BannerPressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        setClipToOutline(true)
        // Clipping to the outline also clips the children and the overlay to the provider's shape.
        setOutlineProvider(BannerRoundOutlineProvider(3.dp))
    }

    private val pressOverlay = FrameLayout(context).apply {
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        setBackgroundColor(Color.parseColor("#1A000000")) // 黑色 + 10% 透明度
        visibility = View.GONE
        elevation = 1f // 确保在子View之上
    }

    /**
     * Returning false lets children receive every event, so the press overlay never takes clicks
     * away from them.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // 不拦截事件
        return false
    }

    /**
     * Consuming events here makes this view accept ACTION_DOWN even when no child does. Otherwise
     * later events, including the ACTION_UP that hides the overlay, would not reach this view.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 消费 touch 事件
        return true
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {

        DynaLog.i("dispatchT666ouchEvent: event:$event")

        // The overlay is toggled before super dispatches the event, so it reacts even when a child
        // consumes the event.
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {

                DynaLog.i("dispatchT666ouchEvent: ACTION_DOWN")

                pressOverlay.visibility = View.VISIBLE
                // 不返回 true，让事件继续传递

            }

            // ACTION_CANCEL is handled with ACTION_UP so the overlay is cleared when a parent
            // takes over the gesture, for example when the banner is scrolled.
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                DynaLog.i("dispatchT666ouchEvent: ACTION_UP")

                pressOverlay.visibility = View.GONE
            }
        }

        // 总是让事件继续传递（不在这里拦截）
        return super.dispatchTouchEvent(event)
    }

    /**
     * The overlay is added only here, after the XML children, so it exists only when the view is
     * inflated from a layout.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // 添加按压效果覆盖层
        addView(pressOverlay)
    }


}
