/*
 * Maps each button size to its measurements, with one exhaustive when per property that depends on
 * size, reading fixed values from DynaButtonStyles for both DynaButtonSize and
 * DynaCircleButtonSize. DynaButton and DynaCircleButton read their measurements through these
 * extension properties. A new size needs a branch in every when here.
 */
package com.solnodex.common.ui.button

import androidx.compose.ui.unit.Dp
import com.solnodex.common.ui.typography.DynaTextStyleSpec

enum class DynaButtonSize {
    Small, Medium, Large;

    companion object {
        /**
         * A getter rather than a stored value, so each read goes back to DynaButtonStyles.
         */
        val buttonSpacing: Dp get() = DynaButtonStyles.buttonSpacing
    }
}

val DynaButtonSize.height: Dp
    get() = when (this) {
        DynaButtonSize.Small -> DynaButtonStyles.smallHeight
        DynaButtonSize.Medium -> DynaButtonStyles.mediumHeight
        DynaButtonSize.Large -> DynaButtonStyles.largeHeight
    }

val DynaButtonSize.horizontalPadding: Dp
    get() = when (this) {
        DynaButtonSize.Small -> DynaButtonStyles.smallHorizontalPadding
        DynaButtonSize.Medium -> DynaButtonStyles.mediumHorizontalPadding
        DynaButtonSize.Large -> DynaButtonStyles.largeHorizontalPadding
    }

/**
 * The same for every size, as is iconSize below, because the receiver is ignored.
 */
val DynaButtonSize.iconPadding: Dp
    get() = DynaButtonStyles.iconPadding

/**
 * DynaButton only applies this as a minimum when it is above zero, so a style value of 0.dp leaves
 * the width to the content.
 */
val DynaButtonSize.minWidth: Dp
    get() = when (this) {
        DynaButtonSize.Small -> DynaButtonStyles.smallMinWidth
        DynaButtonSize.Medium -> DynaButtonStyles.mediumMinWidth
        DynaButtonSize.Large -> DynaButtonStyles.largeMinWidth
    }

val DynaButtonSize.textStyle: DynaTextStyleSpec
    get() = when (this) {
        DynaButtonSize.Small -> DynaButtonStyles.smallTextStyle
        DynaButtonSize.Medium -> DynaButtonStyles.mediumTextStyle
        DynaButtonSize.Large -> DynaButtonStyles.largeTextStyle
    }

val DynaButtonSize.cornerRadius: Dp
    get() = when (this) {
        DynaButtonSize.Small -> DynaButtonStyles.smallCornerRadius
        DynaButtonSize.Medium -> DynaButtonStyles.mediumCornerRadius
        DynaButtonSize.Large -> DynaButtonStyles.largeCornerRadius
    }

val DynaButtonSize.iconSize: Dp
    get() = DynaButtonStyles.iconSize

/**
 * Outer diameter of the circle button; iconSize below is the size of the icon drawn centred inside
 * it.
 */
val DynaCircleButtonSize.buttonSize: Dp
    get() = when (this) {
        DynaCircleButtonSize.Small -> DynaButtonStyles.circleSmallSize
        DynaCircleButtonSize.Medium -> DynaButtonStyles.circleMediumSize
        DynaCircleButtonSize.Large -> DynaButtonStyles.circleLargeSize
    }

val DynaCircleButtonSize.iconSize: Dp
    get() = when (this) {
        DynaCircleButtonSize.Small -> DynaButtonStyles.circleSmallIconSize
        DynaCircleButtonSize.Medium -> DynaButtonStyles.circleMediumIconSize
        DynaCircleButtonSize.Large -> DynaButtonStyles.circleLargeIconSize
    }
