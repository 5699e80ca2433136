/*
 * When an animation ends, sets the source view to the given x and y, then runs the callback after
 * that placement.
 */
package com.solnodex.symphony.mine.mine.recordwall

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.FrameLayout

class SwapAnimationListener(
    private val fromView: FrameLayout,
    val fromX: Float,
    val fromY: Float, private val onAnimationEnd: () -> Unit
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        val fromView = fromView
        fromView.x = fromX
        fromView.y = fromY
        onAnimationEnd.invoke()
    }
}
