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

    /** The strategy that adapts each activity's density; the app's start-up sets its own. */
    var autoAdaptStrategy: AutoAdaptStrategy = DefaultAutoAdaptStrategy()
        private set

    fun setAutoAdaptStrategy(strategy: AutoAdaptStrategy): AutoSizeConfig {
        autoAdaptStrategy = strategy
        return this
    }

    companion object {
        private val shared by lazy { AutoSizeConfig() }

        @JvmStatic
        fun getInstance(): AutoSizeConfig = shared
    }
}
