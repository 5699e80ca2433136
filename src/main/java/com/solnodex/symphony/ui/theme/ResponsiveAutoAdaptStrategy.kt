/*
 * Picks how AutoSize adapts each activity. ScreenDensityPolicy is given the current window width
 * and AutoSize's initial density. When it says system density applies, density is converted
 * against a design width the policy derives from the configured screen width. Otherwise adaptation
 * goes to compactStrategy, which is DefaultAutoAdaptStrategy unless another is passed.
 */
package com.solnodex.symphony.ui.theme

import android.app.Activity
import com.solnodex.common.base.ScreenDensityPolicy
import com.solnodex.common.base.currentWindowWidthPx
import me.jessyan.autosize.AutoAdaptStrategy
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.DefaultAutoAdaptStrategy

class ResponsiveAutoAdaptStrategy(
    private val compactStrategy: AutoAdaptStrategy = DefaultAutoAdaptStrategy()
) : AutoAdaptStrategy {

    override fun applyAdapt(target: Any, activity: Activity) {
        val config = AutoSizeConfig.getInstance()
        val initDensity = config.initDensity

        // 使用当前窗口宽度判断密度模式
        val widthPx = activity.currentWindowWidthPx()

        if (ScreenDensityPolicy.shouldUseSystemDensity(widthPx, initDensity)) {
            // 系统密度模式：按策略计算出的设计稿宽度进行适配
            val designWidthDp = ScreenDensityPolicy.resolveSystemDensityDesignWidthDp(config.screenWidth, initDensity)
            AutoSize.autoConvertDensityBaseOnWidth(activity, designWidthDp)
            // Returning here keeps compactStrategy from adapting again over this result.
            return
        }

        // 其余情况交给 compactStrategy 处理
        compactStrategy.applyAdapt(target, activity)
    }
}
