/*
 * Tracks a press on a clickable span inside a TextView across one touch gesture. A down event
 * hit-tests the touch point for an IPressedSpan, marks it pressed and selects its text. Moving off
 * that span drops the press, and lifting releases it and fires its click. The mPressedSpan field
 * carries the span between calls, so one gesture's events must reach the same instance in order.
 * The return value tells the caller whether the event was consumed.
 */
package com.solnodex.symphony.note.feed

import android.text.Selection
import android.text.Spannable
import android.view.MotionEvent
import android.widget.TextView
import com.solnodex.infra.log.DynaLog

internal class SpanClickHelper {

    /**
     * Span hit on ACTION_DOWN; it stays set until the finger moves off it or lifts, and null means
     * no span press is in progress.
     */
    private var mPressedSpan: IPressedSpan? = null

    fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mPressedSpan = getPressedSpan(widget, buffer, event)
                val pressedSpan = mPressedSpan
                if (pressedSpan != null) {
                    pressedSpan.setPressed(true)
                    Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan))
                }
                DynaLog.d("spanClickHelper return ${mPressedSpan != null}")
                // True only when a span was hit, so the caller claims the gesture only for span
                // touches.
                return mPressedSpan != null
            }
            MotionEvent.ACTION_MOVE -> {
                val touchedSpan = getPressedSpan(widget, buffer, event)
                mPressedSpan?.let {
                    // Moving within the same span keeps the press; moving to another span or to
                    // empty space cancels it, so a later lift clicks nothing.
                    if (touchedSpan != it) {
                        it.setPressed(false)
                        mPressedSpan = null
                        Selection.removeSelection(buffer)
                    }
                }
                return mPressedSpan != null
            }
            MotionEvent.ACTION_UP -> {
                // Captured before the field is cleared, so the return still reports whether this
                // lift completed a span click.
                val hasPressedSpan = mPressedSpan != null
                mPressedSpan?.run {
                    setPressed(false)
                    onClick(widget)
                }
                mPressedSpan = null
                Selection.removeSelection(buffer)
                return hasPressedSpan
            }
            else -> {
                mPressedSpan?.setPressed(false)
                Selection.removeSelection(buffer)
            }
        }
        return false
    }

    private fun getPressedSpan(textView: TextView, spannable: Spannable, event: MotionEvent): IPressedSpan? {
        val x: Int = event.x.toInt()
        val y: Int = event.y.toInt()

        // Converts view coordinates to layout coordinates by subtracting padding and adding
        // scroll; e.g. x=50 with 16 left padding and scrollX 0 gives 34.
        var finalX = x - textView.totalPaddingLeft
        var finalY = y - textView.totalPaddingTop

        finalX += textView.scrollX
        finalY += textView.scrollY

        val layout = textView.layout
        val line: Int = layout.getLineForVertical(finalY)
        val fX = finalX.toFloat()
        try {
            var off: Int = layout.getOffsetForHorizontal(line, fX)
            // Without this, touches past the ends of the line would snap to the nearest character;
            // -1 makes them miss every span.
            if (fX < layout.getLineLeft(line) || fX > layout.getLineRight(line)) off = -1

            val spans = spannable.getSpans(off, off, IPressedSpan::class.java)
            if (spans.isNotEmpty()) {
                return spans[0]
            }
        } catch (e: IndexOutOfBoundsException) {
            DynaLog.d("$this: getPressedSpan error: ${e.message}")
        }
        return null
    }

}
