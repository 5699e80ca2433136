/*
 * Builds scale-and-fade popup animations whose pivot comes from a gravity's horizontal and
 * vertical bits. ProximityPopupWindow applies them through the animation factory overrides, and
 * enableProximityAnimation attaches the same pair to any BasePopupWindow.
 */
package com.solnodex.common.base

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.ScaleAnimation
import androidx.fragment.app.Fragment
import razerdp.basepopup.BasePopupWindow

/**
 * Intermediate popup base layered on [LifecyclePopupWindow]. Overrides
 * [onCreateShowAnimation]/[onCreateDismissAnimation] to produce a proximity animation
 * pivoted on [popupGravity].
 */
abstract class ProximityPopupWindow : LifecyclePopupWindow {
    constructor(context: Context) : super(context)

    constructor(context: Context, w: Int, h: Int) : super(context, w, h)

    constructor(f: Fragment) : super(f)

    constructor(f: Fragment, w: Int, h: Int) : super(f, w, h)

    constructor(d: Dialog) : super(d)

    constructor(d: Dialog, w: Int, h: Int) : super(d, w, h)

    /**
     * popupGravity is read on every call here, whereas enableProximityAnimation reads it only
     * once.
     */
    override fun onCreateDismissAnimation(width: Int, height: Int): Animation =
        buildProximityDismissAnimation(resolveProximityPivotX(popupGravity), resolveProximityPivotY(popupGravity))

    override fun onCreateShowAnimation(width: Int, height: Int): Animation =
        buildProximityShowAnimation(resolveProximityPivotX(popupGravity), resolveProximityPivotY(popupGravity))
}

private const val PROXIMITY_POPUP_DURATION_MS = 200L

fun resolveProximityPivotX(gravity: Int): Float =
    when {
        // Comparing the masked value to the whole constant makes CENTER_HORIZONTAL, which shares a
        // bit with LEFT and RIGHT, fall through to 0.5.
        gravity and Gravity.RIGHT == Gravity.RIGHT -> 1f
        gravity and Gravity.LEFT == Gravity.LEFT -> 0f
        else -> 0.5f
    }

fun resolveProximityPivotY(gravity: Int): Float =
    when {
        // Vertical is mirrored against horizontal: BOTTOM pins the top edge (0) and TOP the bottom
        // edge (1), so BOTTOM or RIGHT gives pivot (1, 0).
        gravity and Gravity.BOTTOM == Gravity.BOTTOM -> 0f
        gravity and Gravity.TOP == Gravity.TOP -> 1f
        else -> 0.5f
    }

fun buildProximityShowAnimation(
    pivotXRelative: Float = 1f,
    pivotYRelative: Float = 0f,
): Animation =
    AnimationSet(false).apply {
        addAnimation(
            ScaleAnimation(
                0f,
                1f,
                0f,
                1f,
                Animation.RELATIVE_TO_SELF,
                pivotXRelative,
                Animation.RELATIVE_TO_SELF,
                pivotYRelative,
            ),
        )
        addAnimation(AlphaAnimation(0f, 1f))
        // Set on the AnimationSet, the duration is pushed to both children, so scale and fade end
        // together.
        duration = PROXIMITY_POPUP_DURATION_MS
        interpolator = DecelerateInterpolator()
    }

fun buildProximityDismissAnimation(
    pivotXRelative: Float = 1f,
    pivotYRelative: Float = 0f,
): Animation =
    AnimationSet(false).apply {
        addAnimation(
            ScaleAnimation(
                1f,
                0f,
                1f,
                0f,
                Animation.RELATIVE_TO_SELF,
                pivotXRelative,
                Animation.RELATIVE_TO_SELF,
                pivotYRelative,
            ),
        )
        addAnimation(AlphaAnimation(1f, 0f))
        duration = PROXIMITY_POPUP_DURATION_MS
        interpolator = DecelerateInterpolator()
    }

// Without explicit pivots, the pivot is derived from the popup gravity
fun <T : BasePopupWindow> T.enableProximityAnimation(
    pivotXRelative: Float? = null,
    pivotYRelative: Float? = null,
): T =
    apply {
        // Each null axis falls back to the current gravity on its own, so set gravity before
        // calling; passing only pivotXRelative still takes Y from gravity.
        val pivotX = pivotXRelative ?: resolveProximityPivotX(popupGravity)
        val pivotY = pivotYRelative ?: resolveProximityPivotY(popupGravity)
        showAnimation = buildProximityShowAnimation(pivotX, pivotY)
        dismissAnimation = buildProximityDismissAnimation(pivotX, pivotY)
    }
