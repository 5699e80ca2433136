package com.solnodex.symphony.ui_components.button

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.solnodex.symphony.ui_components.typography.AppTextStyles
import com.solnodex.symphony.ui_components.typography.TextStyleSpec

/**
 * Button sizes, in the order of the dynaButtonSize attribute (Medium is index 1, the default).
 * The values follow the common DynaButton sizes.
 */
enum class AppButtonSize(
    val height: Dp,
    val minWidth: Dp,
    val horizontalPadding: Dp,
    val cornerRadius: Dp,
    val iconSize: Dp,
    val iconPadding: Dp,
    val textStyle: TextStyleSpec,
) {
    Small(24.dp, 64.dp, 12.dp, 2.dp, 20.dp, 4.dp, AppTextStyles.BUTTON_SMALL),
    Medium(40.dp, 0.dp, 16.dp, 4.dp, 20.dp, 4.dp, AppTextStyles.BUTTON_MEDIUM),
    Large(52.dp, 0.dp, 20.dp, 4.dp, 20.dp, 4.dp, AppTextStyles.BUTTON_LARGE),
}
