/*
 * Holds the color resource IDs a title bar uses, with light and dark presets drawn from the
 * module's shared palette.
 */
package com.solnodex.common.ui.titlebar

import com.solnodex.common.ui.R

/**
 * Each field is a color resource ID, not a resolved color, so it needs resolving against resources
 * before use; copy() can override single entries of a preset.
 */
data class DynaTitleBarTheme(
    val titleColorRes: Int,
    val textColorEnabledRes: Int,
    val textColorDisabledRes: Int,
    val buttonTextColorEnabledRes: Int,
    val buttonTextColorDisabledRes: Int,
    val iconTintRes: Int,
    val buttonBgColorRes: Int,
    val buttonBgDisabledColorRes: Int,
    val buttonBgPressedOverlayColorRes: Int,
) {
    companion object {
        /**
         * Button text stays white95 in both states, so a disabled button differs only by its
         * brand1_30 background.
         */
        fun defaultLight() = DynaTitleBarTheme(
            titleColorRes = R.color.dyna_primary,
            textColorEnabledRes = R.color.dyna_secondary,
            textColorDisabledRes = R.color.dyna_quaternary,
            buttonTextColorEnabledRes = R.color.dyna_white95,
            buttonTextColorDisabledRes = R.color.dyna_white95,
            iconTintRes = R.color.dyna_primary,
            buttonBgColorRes = R.color.dyna_brand1,
            buttonBgDisabledColorRes = R.color.dyna_brand1_30,
            buttonBgPressedOverlayColorRes = R.color.dyna_outline,
        )

        /**
         * Here disabled text and disabled button text drop to white50, while button backgrounds
         * and the pressed overlay match the light preset.
         */
        fun defaultDark() = DynaTitleBarTheme(
            titleColorRes = R.color.dyna_white95,
            textColorEnabledRes = R.color.dyna_white95,
            textColorDisabledRes = R.color.dyna_white50,
            buttonTextColorEnabledRes = R.color.dyna_white95,
            buttonTextColorDisabledRes = R.color.dyna_white50,
            iconTintRes = R.color.dyna_white95,
            buttonBgColorRes = R.color.dyna_brand1,
            buttonBgDisabledColorRes = R.color.dyna_brand1_30,
            buttonBgPressedOverlayColorRes = R.color.dyna_outline,
        )
    }
}
