/*
 * Sets up activity window transitions for the record box shared element and holds one bitmap that
 * both screens can read.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.shared

import android.graphics.Bitmap
import android.transition.ChangeBounds
import android.transition.ChangeImageTransform
import android.transition.ChangeTransform
import android.transition.Fade
import android.transition.Transition
import android.transition.TransitionSet
import android.view.Window

/**
 * @description 唱片盒子共享元素转场辅助类
 */
object RecordBoxSharedElementHelper {
    const val TRANSITION_NAME = "record_box_shared_element"
    const val KEY_ENABLE_SHARED_ELEMENT = "key_enable_shared_element"

    /**
     * Volatile makes a bitmap set on one thread visible to the others, and the bitmap stays held
     * until clearSharedBitmap runs.
     */
    @Volatile
    var sharedBitmap: Bitmap? = null

    /**
     * Must run before the window's content is set, because requestFeature throws once the content
     * exists.
     */
    fun setupWindowTransition(window: Window) {
        // 必须请求特性（如果尚未在主题中设置）
        window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)

        // Bounds, transform and image-matrix changes run together over 300 ms on entry only; the
        // other three shared-element transitions are nulled.
        val transitionSet = TransitionSet().apply {
            ordering = TransitionSet.ORDERING_TOGETHER
            addTransition(ChangeBounds())
            addTransition(ChangeTransform())
            addTransition(ChangeImageTransform())
            duration = 300
        }

        // 仅将共享元素的转场设置为 Set
        window.sharedElementEnterTransition = transitionSet
        window.sharedElementExitTransition = null
        window.sharedElementReturnTransition = null
        window.sharedElementReenterTransition = null

        // 尝试开启 Overlay
        window.sharedElementsUseOverlay = true

        // 非共享元素区域使用无动画的过渡
        val transition: Transition = Fade().apply { duration = 0 }
        // A zero-length Fade makes the views that are not shared appear and disappear at once.
        window.enterTransition = transition
        window.exitTransition = transition
    }

    fun clearSharedBitmap() {
        sharedBitmap = null
    }
}
