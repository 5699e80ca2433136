/*
 * When an animation ends, snaps the target view to the given x and y, so it sits exactly there.
 */
package com.solnodex.symphony.mine.mine.recordwall

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.FrameLayout

class SwapAnimationEndListener(
    private val toView: FrameLayout,
    val toX: Float,
    val toY: Float
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        val toView = toView
        toView.x = toX
        toView.y = toY
    }
}
