/*
 * Immutable pair of a button's label and enabled flag, both with defaults.
 */
package com.solnodex.common.ui.dialog

data class ButtonConfig(
    val text: String = "确定",
    val enabled: Boolean = true
)
