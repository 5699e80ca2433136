/*
 * Holds the app's single dark color palette, dp spacing and size constants, and text sizes, and
 * exposes the palette through a composition local. LocalAppTheme falls back to darkTheme when no
 * provider supplies a value. Its default lambda runs only on such a read, so declaring darkTheme
 * after it does no harm.
 */
package com.solnodex.symphony.base.theme

import androidx.compose.runtime.Immutable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object AppTheme {

    // 动态主题颜色
    val LocalAppTheme = staticCompositionLocalOf { darkTheme }

    /**
     * Marked immutable so Compose can treat equal instances as unchanged. As a data class,
     * equality compares all sixteen colors.
     */
    @Immutable
    data class AppThemeColors(
        val primary: Color,            // 主色调
        val secondary: Color,        // 次要色调
        val surface: Color,            // 表面背景色
        val onSurface: Color,         // 表面前景色
        val textSecondary: Color,
        val confirmText: Color,
        val cancelText: Color,
        val confirmBackground: Color,
        val cancelBackground: Color,
        val inputContentBackground: Color,
        val border: Color,             // 通用边框颜色
        val outlined: Color,
        val error: Color,
        val selected: Color,
        val unselected: Color,
        val transparent: Color,
    )

    /**
     * 暗色模式
     */
    val darkTheme = AppThemeColors(
        primary = Color(0xFFFF325C),
        secondary = Color(0xFFEF16B8),
        surface = Color(0xF51C1E30),
        onSurface = Color(0xFFFFFFFF),
        textSecondary = Color(0xFF999999),
        confirmText = Color.White,
        cancelText = Color.White,
        confirmBackground = Color(0xFFFF325C),
        cancelBackground = Color(0xF5363A4D),
        inputContentBackground = Color.Black,
        border = Color(0xFFFF325C),
        outlined = Color.White,
        error = Color.Red,                         // 错误色
        selected = Color.Blue,
        unselected = Color.Gray,
        transparent = Color.Transparent,
        )

    /**
     * Shared dp values. small and iconSpacing are both 4.dp, and the spacing steps run 4, 12, 20,
     * 60.
     */
    object Dimens {
        val iconSpacing = 4.dp
        val bottomBarContentHeight = 67.dp
        /**
         * Exceeds bottomBarContentHeight by 23.dp.
         */
        val centerButtonSize = 90.dp
        val centerButtonBottomPadding = 6.dp
        val small = 4.dp
        val spacingLarge = 20.dp
        val spacingMedium = 12.dp
        val spacingExtraLarge = 60.dp
        val cornerNormal = 12.dp
        val buttonIconSize = 28.dp
    }
    /**
     * Font sizes are in sp, so they scale with the user's font-size setting.
     */
    object TextStyles {
        val bottomBarItemFontSize = 10.sp
        val FontMedium = 18.sp
    }
}
