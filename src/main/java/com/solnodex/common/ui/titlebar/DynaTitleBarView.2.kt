package com.solnodex.common.ui.titlebar

import com.gyf.immersionbar.ImmersionBar

import splitties.init.appCtx

/** 统一的标题栏高度计算函数 */
val dynaTitleBarHeight: Int
    get() {
        val statusBarHeight = ImmersionBar.getStatusBarHeight(appCtx)
        val density = appCtx.resources.displayMetrics.density
        val titleBarHeightDp = DynaTitleBarConfig.height.value
        // Dp to px, truncated toward zero: 44 dp at density 2.75 gives 121 px.
        val titleBarHeightPx = (titleBarHeightDp * density).toInt()
        return statusBarHeight + titleBarHeightPx
    }
