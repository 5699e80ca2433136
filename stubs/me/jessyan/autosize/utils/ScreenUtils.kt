// Stands for ScreenUtils of AndroidAutoSize (me.jessyan:autosize; not served by Maven Central).
package me.jessyan.autosize.utils

import android.content.res.Resources

object ScreenUtils {
    /** The system status bar height in pixels, 0 when the system defines none. */
    @JvmStatic
    fun getStatusBarHeight(): Int {
        val res = Resources.getSystem()
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}
