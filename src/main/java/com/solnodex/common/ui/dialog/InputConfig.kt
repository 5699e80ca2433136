package com.solnodex.common.ui.dialog

/**
 * 输入框配置，集中管理所有输入样式及约束规则。
 */
data class InputConfig(
    val hint: String? = null,
    val defaultValue: String? = null,
    val prefixText: String? = null,
    val maxLength: Int? = null,
    val inputType: DynaDialogInputType = DynaDialogInputType.TEXT,
    val description: CharSequence? = null,
    val onDescriptionClick: (() -> Unit)? = null,
    val inputSanitizer: ((String) -> String)? = null,
    val onTextChange: ((String) -> Unit)? = null
)
