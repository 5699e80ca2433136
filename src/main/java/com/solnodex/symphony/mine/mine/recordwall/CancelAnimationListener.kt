/*
 * When an animation ends, puts the view back at its saved x and y, then runs the callback, so the
 * reset happens before it.
 */
package com.solnodex.symphony.mine.mine.recordwall

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.FrameLayout

class CancelAnimationListener(
    private val view: FrameLayout,
    val viewOldX: Float,
    val viewOldY: Float,
    val onAnimationEnd: () -> Unit
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        val tempView = view
        tempView.x = viewOldX
        tempView.y = viewOldY
        onAnimationEnd.invoke()
    }
}
