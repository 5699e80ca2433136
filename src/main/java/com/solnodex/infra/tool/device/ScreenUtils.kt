/*
 * Gives screen sizes in pixels and converts dp to pixels from the application context's display
 * data, plus per-activity sizes taken from an activity's resources.
 */
package com.solnodex.infra.tool.device

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.TypedValue
import android.view.WindowManager
import splitties.init.appCtx

object ScreenUtils {
    val screenWidth: Int
        get() {
            val windowManager = appCtx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            // From API 30 the current window bounds of the app context are used. Older versions
            // read the real display size, which includes the system bars.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMetrics = windowManager.currentWindowMetrics
                windowMetrics.bounds.width()
            } else {
                val display = windowManager.defaultDisplay
                val size = Point()
                @Suppress("DEPRECATION")
                display.getRealSize(size)
                size.x
            }
        }

    val screenHeight: Int
        get() {
            val windowManager = appCtx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMetrics = windowManager.currentWindowMetrics
                windowMetrics.bounds.height()
            } else {
                val display = windowManager.defaultDisplay
                val size = Point()
                @Suppress("DEPRECATION")
                display.getRealSize(size)
                size.y
            }
        }


    /**
     * Reads the activity's display metrics, which can differ from screenWidth because that value
     * comes from window bounds or the real display size.
     */
    fun getScreenWidthInActivity(activity: Activity): Int {
        return activity.resources.displayMetrics.widthPixels
    }

    fun getScreenHeightInActivity(activity: Activity): Int {
        return activity.resources.displayMetrics.heightPixels
    }

    /**
     * Truncates toward zero: 10dp at density 2.625 is 26.25 and gives 26.
     */
    fun dp2px(dp: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            appCtx.resources.displayMetrics
        ).toInt()
    }
}
