@file:JvmName("TitleBarViewKt")

package com.solnodex.symphony.ui_components.titlebar

import com.solnodex.symphony.common.utils.extensions.dpInt
import com.gyf.immersionbar.ImmersionBar

import splitties.init.appCtx

/**
 * Get title bar height (including status bar).
 *
 * @return Title bar height in pixels
 */
fun getTitleBarHeight(): Int {
    val top = ImmersionBar.getStatusBarHeight(appCtx)
    // Uses a fixed 42dp, not the theme height, and ignores the main-page extra padding.
    return 42.dpInt + top
}
