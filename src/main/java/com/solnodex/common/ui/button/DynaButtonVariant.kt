/*
 * Lists the three button looks; enabled alpha is fixed at 1, and disabled alpha comes from the
 * current style config.
 */
package com.solnodex.common.ui.button

/**
 * 按钮变体类型
 */
enum class DynaButtonVariant {
    /** 填充式按钮 */
    Filled,

    /** 灰色填充按钮 */
    FilledGray,

    /** 边框按钮 */
    Outline;


    companion object {
        const val EnabledAlpha = 1f
        val disabledAlpha : Float get() = DynaButtonStyles.disabledAlpha

    }

}
