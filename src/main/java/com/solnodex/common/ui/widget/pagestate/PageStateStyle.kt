/*
 * Holds display options for a page state: an optional placeholder icon, background and layout
 * flags, dp offsets and sizes, and a raw loading animation with its width and height.
 */
package com.solnodex.common.ui.widget.pagestate

import androidx.annotation.RawRes
import com.solnodex.common.ui.R
import com.solnodex.common.ui.widget.PlaceholderIcon

data class PageStateStyle(
    val icon: PlaceholderIcon? = null,
    val onSurfaceBg: Boolean = false,
    val fullScreen: Boolean = true,
    val centerInScreen: Boolean = true,
    val topOffsetDp: Int = 0,
    val bottomOffsetDp: Int = 0,
    val iconSizeDp: Int? = null,
    @RawRes val loadingAnimationRes: Int = R.raw.unheard_loading,
    val loadingWidthDp: Int = 246,
    val loadingHeightDp: Int = 55,
)
