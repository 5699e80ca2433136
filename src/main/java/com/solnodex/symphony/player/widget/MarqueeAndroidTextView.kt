/*
 * Reports itself as focused at all times, so the platform marquee scrolls the text without the
 * view ever taking real focus.
 */
package com.solnodex.symphony.player.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 系统默认的跑马灯textView， 默认的跑马灯需要此控件拥有焦点
 */
class MarqueeAndroidTextView : AppCompatTextView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)


    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Only this focus query is overridden; other focus handling is inherited unchanged.
     */
    override fun isFocused(): Boolean {
        return true
    }
}
