// Stands for AutoSizeConfig of AndroidAutoSize (me.jessyan:autosize; not served by Maven Central).
package me.jessyan.autosize

import android.content.res.Resources

/** The device's own screen values, read once from the system display metrics. */
class AutoSizeConfig private constructor() {
    /** The system density before any adaptation. */
    val initDensity: Float
    val initScaledDensity: Float
    /** Screen size in pixels. */
    val screenWidth: Int
    val screenHeight: Int

    init {
        val metrics = Resources.getSystem().displayMetrics
        initDensity = metrics.density
        @Suppress("DEPRECATION")
        initScaledDensity = metrics.scaledDensity
        screenWidth = metrics.widthPixels
        screenHeight = metrics.heightPixels
    }

    companion object {
        private val shared by lazy { AutoSizeConfig() }

        @JvmStatic
        fun getInstance(): AutoSizeConfig = shared
    }
}
