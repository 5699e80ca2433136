/*
 * Converts between dp and px with the display metrics of ContextUtil's context.
 */
package com.solnodex.baseutil

import android.util.TypedValue
import kotlin.math.roundToInt

fun Int.dp2Px(): Int  {
    val resources = ContextUtil.getContext().getResources()
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        resources.displayMetrics
    ).toInt()
}

fun Int.px2Dp(): Int  {
    val resources = ContextUtil.getContext().getResources()
    // Uses logical densityDpi: 320px at 320 dpi gives 160.
    val density = resources.displayMetrics.densityDpi.toFloat()
    val densityDpi: Int = 160
    // Rounds, unlike dp2Px: 100 px at 480 dpi gives 33.3, which is returned as 33.
    var dp = this / density
    dp *= densityDpi
    return dp.roundToInt()
}
