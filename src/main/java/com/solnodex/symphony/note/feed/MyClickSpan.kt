/*
 * A clickable text span that passes taps to an optional listener and reports each click to the
 * Sensors Data auto-track helper. It draws without an underline, and is dimmed while marked
 * pressed through setPressed.
 */
package com.solnodex.symphony.note.feed

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class MyClickSpan(private val context: Context, private val clickListener: OnAllSpanClickListener?) : ClickableSpan(), IPressedSpan {

    /**
     * This is set through setPressed and read only in updateDrawState, so a change shows on the
     * next redraw of the text.
     */
    private var isPressed = false

    interface OnAllSpanClickListener {
        fun onClick(widget: View)
    }

    override fun onClick(widget: View) {
        // The listener may be null; the click is still tracked either way.
        clickListener?.onClick(widget)
        val clickedView = widget
        SensorsDataAutoTrackHelper.trackViewOnClick(clickedView)
    }

    override fun setPressed(pressed: Boolean) {
        isPressed = pressed
    }

    override fun updateDrawState(ds: TextPaint) {
        if(isPressed) {
            ds.alpha = 153
        } else {
            ds.alpha = 255
        }
        ds.isUnderlineText = false
    }

}
