// Stands for AutoSize of AndroidAutoSize (me.jessyan:autosize; not served by Maven Central).
package me.jessyan.autosize

import android.app.Activity
import android.util.DisplayMetrics

object AutoSize {
    /** Sets the activity's (and its application's) density so the screen is [designWidthInDp] dp wide. */
    @JvmStatic
    fun autoConvertDensityBaseOnWidth(activity: Activity, designWidthInDp: Float) =
        convert(activity, AutoSizeConfig.getInstance().screenWidth / designWidthInDp)

    @JvmStatic
    fun autoConvertDensityBaseOnHeight(activity: Activity, designHeightInDp: Float) =
        convert(activity, AutoSizeConfig.getInstance().screenHeight / designHeightInDp)

    private fun convert(activity: Activity, density: Float) {
        val config = AutoSizeConfig.getInstance()
        val scaledDensity = density * (config.initScaledDensity / config.initDensity)
        listOf(activity.resources.displayMetrics, activity.application.resources.displayMetrics).forEach { it.apply(density, scaledDensity) }
    }

    @Suppress("DEPRECATION")
    private fun DisplayMetrics.apply(density: Float, scaledDensity: Float) {
        this.density = density
        this.densityDpi = (density * 160).toInt()
        this.scaledDensity = scaledDensity
    }
}
