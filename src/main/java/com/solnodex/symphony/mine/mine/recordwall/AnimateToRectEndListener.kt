/*
 * Runs the supplied callback from onAnimationEnd; no other animator event is handled here.
 */
package com.solnodex.symphony.mine.mine.recordwall

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * 动画结束监听器
 */
class AnimateToRectEndListener(private val onEnd: () -> Unit) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        onEnd()
    }
}
