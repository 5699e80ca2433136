/*
 * A link movement method that hands every touch event on a text view to one shared SpanClickHelper
 * instead of LinkMovementMethod's own handling.
 */
package com.solnodex.symphony.note.feed

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView

internal class MyLinkMovementMethod : LinkMovementMethod() {
    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        return sHelper.onTouchEvent(widget, buffer, event)
    }

    companion object {
        /**
         * Every text view that uses this instance also shares the single sHelper.
         */
        val instance = MyLinkMovementMethod()
        private val sHelper = SpanClickHelper()
    }
}
