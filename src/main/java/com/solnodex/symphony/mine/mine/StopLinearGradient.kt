/*
 * Builds a top-to-bottom GradientDrawable whose three color stops are the same opaque color, so it
 * draws as a flat fill.
 */
package com.solnodex.symphony.mine.mine

import android.graphics.drawable.GradientDrawable

class StopLinearGradient {
    companion object {
        fun createLinearGradient(): GradientDrawable {
            val foregroundColors = intArrayOf(0xFFF2F4F7.toInt(), 0xFFF2F4F7.toInt(), 0xFFF2F4F7.toInt())
            return GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, foregroundColors)
        }
    }
}
