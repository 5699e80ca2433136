/*
 * Supplies the title bar's colors and fixed metrics as a closed set of two themes, Light and Dark.
 * Each theme object only chooses color resource IDs for the title, plain text, button text and
 * icon tint, with separate enabled and disabled entries. Text styles, height, spacing, icon size
 * and the button background are declared once in the base class and shared by both themes.
 */
package com.solnodex.symphony.ui_components.titlebar.theme

import androidx.annotation.ColorRes

import com.solnodex.symphony.ui_components.R
import com.solnodex.symphony.ui_components.typography.AppTextStyles
import com.solnodex.symphony.ui_components.typography.TextStyleSpec

/**
 * Because the class is sealed, a when over a theme needs only the Light and Dark branches.
 */
sealed class TitleBarTheme {

    /**
     * 亮主题配置
     */
    object Light : TitleBarTheme() {
        override val titleColorRes = R.color.titlebar_text_primary
        override val textColorEnabledRes = R.color.titlebar_text_enabled
        override val textColorDisabledRes = R.color.titlebar_text_disable
        override val buttonTextColorEnabledRes = R.color.titlebar_button_text_enabled
        override val buttonTextColorDisabledRes = R.color.titlebar_button_text_disabled
        override val iconTintRes = R.color.titlebar_icon_primary
    }

    /**
     * 暗主题配置
     */
    object Dark : TitleBarTheme() {
        override val titleColorRes = R.color.titlebar_text_on_dark
        override val textColorEnabledRes = R.color.titlebar_button_on_dark
        /**
         * Dark uses the same color for enabled and disabled plain text, so this theme does not
         * show that state through color.
         */
        override val textColorDisabledRes = R.color.titlebar_button_on_dark
        /**
         * Button text colors are the same as Light's in both states.
         */
        override val buttonTextColorEnabledRes = R.color.titlebar_button_text_enabled
        override val buttonTextColorDisabledRes = R.color.titlebar_button_text_disabled
        override val iconTintRes = R.color.titlebar_icon_on_dark
    }

    /**
     * 标题颜色资源
     */
    @get:ColorRes
    abstract val titleColorRes: Int

    /**
     * 文字颜色资源（可用）
     */
    @get:ColorRes
    abstract val textColorEnabledRes: Int

    /**
     * 文字颜色资源（禁用）
     */
    @get:ColorRes
    abstract val textColorDisabledRes: Int

    /**
     * 按钮文字颜色资源（可用）
     */
    @get:ColorRes
    abstract val buttonTextColorEnabledRes: Int

    /**
     * 按钮文字颜色资源（禁用）
     */
    @get:ColorRes
    abstract val buttonTextColorDisabledRes: Int

    /**
     * 图标颜色资源
     */
    @get:ColorRes
    abstract val iconTintRes: Int

    /**
     * 中央标题文字样式
     */
    val centerTitleStyle: TextStyleSpec = AppTextStyles.TITLE_SMALL_M

    /**
     * 左侧文本文字样式
     */
    val leftTextStyle: TextStyleSpec = AppTextStyles.TITLE_SMALL_M

    /**
     * 右侧文本文字样式
     */
    val rightTextStyle: TextStyleSpec = AppTextStyles.TITLE_SMALL_M

    /**
     * 按钮文字样式
     */
    val buttonTextStyle: TextStyleSpec = AppTextStyles.BUTTON_SMALL

    /**
     * 标题栏高度（dp）
     */
    val height = 42

    /**
     * 元素间距
     */
    val elementSpacing: Int = 20

    /**
     * 图标大小（dp）
     */
    val iconSize: Int  = 22

    /**
     * 按钮文字背景Drawable资源
     */
    val buttonTextBackgroundRes: Int  = R.drawable.ui_components_background_confirm_button
}
