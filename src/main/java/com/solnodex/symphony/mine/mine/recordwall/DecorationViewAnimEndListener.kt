/*
 * Turns an optional callback into an animator listener that runs it when an animation ends; a null
 * callback does nothing.
 */
package com.solnodex.symphony.mine.mine.recordwall

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class DecorationViewAnimEndListener(
    private val onAnimationEnd: (() -> Unit)?
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        onAnimationEnd?.invoke()
    }
}
