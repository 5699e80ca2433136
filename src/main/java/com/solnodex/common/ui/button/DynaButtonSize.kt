package com.solnodex.common.ui.button

import androidx.compose.ui.unit.Dp

/**
 * Every size property below is a when over these constants used as a value, so adding a constant
 * fails to compile until each gets a branch.
 */
enum class DynaButtonSize {
    Small, Medium, Large;

    companion object {
        /**
         * Shared by all sizes, so it sits on the companion rather than per constant.
         */
        val buttonSpacing: Dp get() = DynaButtonStyles.buttonSpacing
    }
}

val DynaButtonSize.horizontalPadding: Dp
    get() = when (this) {
        DynaButtonSize.Small -> DynaButtonStyles.horizontalPaddingSmall
        DynaButtonSize.Medium -> DynaButtonStyles.horizontalPaddingMedium
        DynaButtonSize.Large -> DynaButtonStyles.horizontalPaddingLarge
    }

val DynaButtonSize.iconSize: Dp
    get() = when (this) {
        DynaButtonSize.Small -> DynaButtonStyles.iconSizeSmall
        DynaButtonSize.Medium -> DynaButtonStyles.iconSizeMedium
        DynaButtonSize.Large -> DynaButtonStyles.iconSizeLarge
    }

val DynaButtonSize.iconPadding: Dp
    get() = when (this) {
        DynaButtonSize.Small -> DynaButtonStyles.iconPaddingSmall
        DynaButtonSize.Medium -> DynaButtonStyles.iconPaddingMedium
        DynaButtonSize.Large -> DynaButtonStyles.iconPaddingLarge
    }

/**
 * Type follows DynaButtonStyles; DynaButton converts it with toComposeTextStyle before use.
 */
val DynaButtonSize.textStyle
    get() = when (this) {
        DynaButtonSize.Small -> DynaButtonStyles.textStyleSmall
        DynaButtonSize.Medium -> DynaButtonStyles.textStyleMedium
        DynaButtonSize.Large -> DynaButtonStyles.textStyleLarge
    }

val DynaButtonSize.height: Dp
    get() = when (this) {
        DynaButtonSize.Small -> DynaButtonStyles.heightSmall
        DynaButtonSize.Medium -> DynaButtonStyles.heightMedium
        DynaButtonSize.Large -> DynaButtonStyles.heightLarge
    }

val DynaButtonSize.cornerRadius: Dp
    get() = when (this) {
        DynaButtonSize.Small -> DynaButtonStyles.cornerRadiusSmall
        DynaButtonSize.Medium -> DynaButtonStyles.cornerRadiusMedium
        DynaButtonSize.Large -> DynaButtonStyles.cornerRadiusLarge
    }

/**
 * Same minimum for every size; DynaButton applies none when it is zero.
 */
val DynaButtonSize.minWidth: Dp get() = DynaButtonStyles.minWidth
