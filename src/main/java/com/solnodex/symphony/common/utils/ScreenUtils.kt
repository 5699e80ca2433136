/*
 * Gives screen size in pixels in two ways: the width and height properties look up the window
 * service through the application context on every read and choose an API by platform level, while
 * the Activity functions read that activity's resource display metrics. The two paths use
 * different sources, so callers should pick one consistently.
 */
package com.solnodex.symphony.common.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.WindowManager
import splitties.init.appCtx

object ScreenUtils {

    /**
     * Return the width of screen, in pixel.
     *
     */
    @get:SuppressLint("ObsoleteSdkInt")
    val screenWidth: Int
        get() {
            val wm = appCtx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            // From Android R on, the bounds of the current window metrics are used; older versions
            // fall back to the real size of the default display.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                var windowMetrics = wm.currentWindowMetrics
                windowMetrics.bounds.width()
            } else {
                val display = wm.defaultDisplay
                val outPoint = Point()
                // getRealSize fills outPoint in place; x is the width and y is the height.
                display.getRealSize(outPoint)
                outPoint.x
            }
        }

    /**
     * Return the height of screen, in pixel.
     *
     */
    @get:SuppressLint("ObsoleteSdkInt")
    val screenHeight: Int
        get() {
            val wm = appCtx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMetrics = wm.currentWindowMetrics
                windowMetrics.bounds.height()
            } else {
                val display = wm.defaultDisplay
                val outPoint = Point()
                display.getRealSize(outPoint)
                outPoint.y
            }
        }

    fun getScreenWidthInActivity(activity: Activity): Int {
        // No window service lookup happens here; the value comes only from the activity's
        // resources.
        val displayMetrics = activity.resources.displayMetrics
        return displayMetrics.widthPixels
    }



    fun getScreenHeightInActivity(activity: Activity): Int {
        val displayMetrics = activity.resources.displayMetrics
        return displayMetrics.heightPixels
    }
}
