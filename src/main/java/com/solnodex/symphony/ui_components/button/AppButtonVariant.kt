package com.solnodex.symphony.ui_components.button

import androidx.compose.ui.graphics.Color
import com.solnodex.common.base.theme.DynaColor

/**
 * Button variants, in the order of the dynaButtonVariant attribute (Filled is index 0). A null
 * background draws none, a null border no stroke.
 */
enum class AppButtonVariant(
    val contentColor: Color,
    val backgroundColor: Color?,
    val borderColor: Color?,
) {
    /** 填充式按钮 */
    Filled(DynaColor.white, DynaColor.designColorA1, null),

    /** 灰色填充按钮 */
    FilledGray(DynaColor.designColorA1, DynaColor.designColorDivider, null),

    /** 边框按钮 */
    Outline(DynaColor.designColorA1, null, DynaColor.designColorA1),
}
