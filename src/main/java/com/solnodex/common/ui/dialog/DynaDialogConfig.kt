/*
 * Describes what a config dialog shows and how it may close, read by DynaConfigDialog when it
 * fills its views; a null part is hidden.
 */
package com.solnodex.common.ui.dialog

data class DynaDialogConfig(
    val title: String? = null,
    val content: CharSequence? = null,
    val input: InputConfig? = null,
    val confirmButton: ButtonConfig? = ButtonConfig(),
    val cancelButton: ButtonConfig? = null,
    val cancelable: Boolean = true,
    val canceledOnTouchOutside: Boolean = true,
    val canceledOnBack: Boolean = true,
    val autoDismiss: Boolean = true  // 默认点击确认后自动关闭，设为 false 则需手动 dismiss()
)
