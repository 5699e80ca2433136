package com.solnodex.symphony.note.publish

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import com.solnodex.infra.tool.extensions.getDpInt

/**
 * Widens a row's close button into a touch target of the parent's right edge. It runs once per
 * registration.
 */
private class CloseTouchDelegateLayoutListener(
    private val target: View,
    private val parent: View
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Unregistering first keeps later layout passes from rebuilding the delegate.
        v.removeOnLayoutChangeListener(this)
        // A hidden target or an unmeasured parent gets no delegate, so stale bounds cannot catch
        // taps.
        if (target.visibility != View.VISIBLE || parent.width <= 0 || parent.height <= 0) {
            parent.touchDelegate = null
            return
        }
        // Hit area spans the parent's full height and its rightmost 32dp
        val bounds = Rect()
        target.getHitRect(bounds)
        bounds.top = 0
        bounds.right = parent.width
        bounds.bottom = parent.height
        // E.g. width 300px and 32dp = 96px gives left 204; a parent narrower than 32dp clamps left
        // to 0.
        bounds.left = (bounds.right - 32.getDpInt()).coerceAtLeast(0)
        parent.touchDelegate = TouchDelegate(bounds, target)
    }
}
