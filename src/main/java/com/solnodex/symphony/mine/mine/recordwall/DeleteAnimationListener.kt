/*
 * When an animation ends, restores the view's saved x and y and resets both scales to 1, then runs
 * the callback, so the view is fully reset first.
 */
package com.solnodex.symphony.mine.mine.recordwall

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.FrameLayout

class DeleteAnimationListener(
    private val view: FrameLayout,
    val viewOldX: Float,
    val viewOldY: Float,
    val onAnimationEnd: () -> Unit
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        val tempView = view
        tempView.x = viewOldX
        tempView.y = viewOldY
        tempView.scaleX = 1F
        tempView.scaleY = 1F
        onAnimationEnd.invoke()
    }
}
