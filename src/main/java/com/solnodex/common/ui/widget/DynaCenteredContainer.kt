/*
 * Lays out each visible child centered horizontally. Vertically, a child is centered within this
 * container, or around the root view's vertical midpoint when centerInScreen is on, using this
 * view's position in the window. The flag is read from XML in the constructor.
 */
package com.solnodex.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.solnodex.common.ui.R
import kotlin.ranges.coerceAtLeast

open class DynaCenteredContainer : FrameLayout {

    /**
     * Skips equal values so that setting the flag again does not trigger a redundant layout pass.
     */
    var centerInScreen: Boolean = false
        set(value) {
            if (field == value)
                return

            field = value
            requestLayout()
        }

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.DynaCenteredContainer, 0, 0)
        centerInScreen = a.getBoolean(R.styleable.DynaCenteredContainer_centerInScreen, false)
        a.recycle()

    }

    /**
     * Calculate top position so content is centered around the root view's center,
     * accounting for this view's position in the window.
     */
    private fun calcScreenCenteredTop(childHeight: Int): Int {
        val loc = IntArray(2)
        getLocationInWindow(loc)

        val viewTopOnScreen = loc[1]

        val rootHeight = rootView.height
        val screenCenterY = rootHeight / 2

        // Example: with a root height of 2000, a view top of 300 and a child height of 400, the
        // result is 1000 - 300 - 200 = 500; the result can be negative or larger than this view's
        // height.
        return screenCenterY - viewTopOnScreen - childHeight / 2
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val parentW = right - left
        val parentH = bottom - top
        val count = childCount

        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue

            val w = child.measuredWidth
            val h = child.measuredHeight

            val l = (parentW - w) / 2

            // Compute top depending on centerInScreen flag
            val t = if (centerInScreen) {
                calcScreenCenteredTop(h)
            } else {
                (parentH - h) / 2
            }

            // Only the left edge is clamped to 0, so a child wider than the container starts at 0
            // and overflows to the right; the top is not clamped.
            child.layout(l.coerceAtLeast(0), t, l.coerceAtLeast(0) + w, t + h)
        }
    }

    /**
     * Requests both a new layout pass and a redraw.
     */
    fun requestChildLayoutUpdate() {
        requestLayout()
        invalidate()
    }
}
