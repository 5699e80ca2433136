/*
 * Reads screen metrics from the application context's resources and configuration, and measures
 * the status and navigation bars. Each property getter reads the current resources on every
 * access, so the values follow configuration changes such as rotation. The two bar-height
 * functions share one pattern. On Android 11 and above with an attached view, they read the root
 * window insets. In every other case, or when that read throws, they fall back to the private
 * resource lookups, which return 0 when the system dimension is not defined.
 */
package com.solnodex.infra.tool.display

import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.view.WindowInsets
import splitties.init.appCtx

/**
 * 屏幕尺寸相关小工具：读取屏幕密度、状态栏高度等
 *
 */
object DisplayUtils {

    /**
     * 尝试从系统资源获取状态栏高度
     */
    private fun getStatusBarHeightFromResource(): Int {
        var result = 0
        // getIdentifier returns 0 when no such system dimension exists, so the result stays 0
        // instead of reading an invalid resource id.
        val resourceId =
            appCtx.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = appCtx.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * 尝试从系统资源获取导航栏高度
     */
    private fun getNavigationBarHeightFromResource(): Int {
        var result = 0
        // This is the same lookup as the status bar helper. A result of 0 means no navigation bar
        // height dimension is defined, which hasNavigationBar also uses as its fallback test.
        val resourceId =
            appCtx.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = appCtx.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * 屏幕密度比例（px = dp * density）
     */
    val density: Float
        get() = appCtx.resources.displayMetrics.density

    /**
     * 像素密度 DPI
     */
    val densityDpi: Int
        get() = appCtx.resources.displayMetrics.densityDpi

    /**
     * 获取导航栏高度
     *
     * 支持旧版本资源读取和新版本 WindowInsets 获取
     */
    fun getNavigationBarHeight(view: View? = null): Int {
        // Android 11+ 使用 WindowInsets
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && view != null && view.isAttachedToWindow) {
            // Only the bottom edge of the navigation bar insets is returned, so a bar placed on a
            // left or right edge does not add to this value.
            return try {
                val insets = view.rootWindowInsets.getInsets(WindowInsets.Type.navigationBars())
                insets.bottom
            } catch (e: Exception) {
                // 如果获取失败，回退到资源读取
                getNavigationBarHeightFromResource()
            }
        }
        
        // Android 10 及以下或 view 不可用时，使用资源读取
        return getNavigationBarHeightFromResource()
    }

    /**
     * 缩放后的像素密度，用于文字大小适配
     */
    val scaledDensity: Float
        get() = appCtx.resources.displayMetrics.scaledDensity

    /**
     * 最小宽度 dp 限定值（用于区分手机/平板等）
     */
    val smallestScreenWidthDp: Int
        get() = appCtx.resources.configuration.smallestScreenWidthDp

    /**
     * 当前屏幕宽度 dp
     */
    val screenWidthDp: Int
        get() = appCtx.resources.configuration.screenWidthDp

    /**
     * 当前屏幕高度 dp
     */
    val screenHeightDp: Int
        get() = appCtx.resources.configuration.screenHeightDp

    /**
     * 是否竖屏
     */
    val isPortrait: Boolean
        get() = appCtx.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    /**
     * 是否横屏
     */
    val isLandscape: Boolean
        get() = appCtx.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE



    /**
     * 获取状态栏高度
     *
     * 支持旧版本资源读取和新版本 WindowInsets 获取
     */
    fun getStatusBarHeight(view: View? = null): Int {
        // Android 11+ 使用 WindowInsets
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && view != null && view.isAttachedToWindow) {
            // Only the top edge of the status bar insets is used. As in the navigation bar case,
            // any exception returns the resource value instead.
            return try {
                val insets = view.rootWindowInsets.getInsets(WindowInsets.Type.statusBars())
                insets.top
            } catch (e: Exception) {
                // 如果获取失败，回退到资源读取
                getStatusBarHeightFromResource()
            }
        }
        
        // Android 10 及以下或 view 不可用时，使用资源读取
        return getStatusBarHeightFromResource()
    }

    /**
     * 是否平板（最小宽度 >= 600dp）
     */
    val isTablet: Boolean
        get() = appCtx.resources.configuration.smallestScreenWidthDp >= 600

    /**
     * 是否有底部导航栏
     * 
     * @return true 如果有导航栏，false 如果没有
     */
    fun hasNavigationBar(): Boolean {
        // The system boolean config_showNavigationBar is preferred. Only when it cannot be
        // resolved does a nonzero navigation bar height dimension count as having a bar.
        val resourceId = appCtx.resources.getIdentifier("config_showNavigationBar", "bool", "android")
        return if (resourceId > 0) {
            appCtx.resources.getBoolean(resourceId)
        } else {
            // 如果无法读取配置，通过导航栏高度判断
            getNavigationBarHeightFromResource() > 0
        }
    }
}
