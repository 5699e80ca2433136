package com.solnodex.common.base

import android.app.Dialog
import android.content.Context
import android.view.animation.Animation
import androidx.fragment.app.Fragment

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
     * The pivot is taken from popupGravity each time an animation is built. Show and dismiss share
     * a pivot unless gravity changes between them.
     */
    override fun onCreateDismissAnimation(width: Int, height: Int): Animation =
        buildProximityDismissAnimation(resolveProximityPivotX(popupGravity), resolveProximityPivotY(popupGravity))

    override fun onCreateShowAnimation(width: Int, height: Int): Animation =
        buildProximityShowAnimation(resolveProximityPivotX(popupGravity), resolveProximityPivotY(popupGravity))
}
