/*
 * Returns the status bar height in pixels, preferring the live insets of an attached view on
 * Android 11 and later; it falls back to the platform dimension resource when that fails or no
 * view is usable, and to 0 if the resource is missing.
 */
package com.solnodex.lib.imageviewer.utils

import android.content.Context
import android.os.Build
import android.view.View
import android.view.WindowInsets

object StatusBarHeightUtils {

    fun getStatusBarHeight(context: Context, view: View? = null): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && view?.isAttachedToWindow == true) {
            try {
                val insets = view.rootWindowInsets.getInsets(WindowInsets.Type.statusBars())
                insets.top
            } catch (e: Exception) {
                e.printStackTrace()
                getLegacyHeight(context)
            }
        } else {
            getLegacyHeight(context)
        }
    }

    private fun getLegacyHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier(
            "status_bar_height",
            "dimen",
            "android"
        )
        return if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }
}
