/*
 * Wraps a DynaToastStyle in an anonymous IToastStyle whose six methods each forward to the same
 * method of the style, so Toaster can use it as its own style.
 */
package com.solnodex.infra.tool.toast.internal

import android.content.Context
import android.view.View
import com.hjq.toast.style.IToastStyle
import com.solnodex.infra.tool.toast.DynaToastStyle

/**
 * Hands a [DynaToastStyle] to Toaster as its style.
 */
internal fun DynaToastStyle.toToasterStyle(): IToastStyle<View> {
    // The receiver is captured here because inside the object expression this means the anonymous
    // IToastStyle, and createView(context) would then call itself.
    val style = this
    return object : IToastStyle<View> {
        override fun createView(context: Context): View = style.createView(context)
        override fun getGravity(): Int = style.getGravity()
        override fun getXOffset(): Int = style.getXOffset()
        override fun getYOffset(): Int = style.getYOffset()
        override fun getHorizontalMargin(): Float = style.getHorizontalMargin()
        override fun getVerticalMargin(): Float = style.getVerticalMargin()
    }
}
