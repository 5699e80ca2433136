/*
 * Lists the input kinds an InputConfig picks through its inputType field, which defaults to TEXT.
 */
package com.solnodex.common.ui.dialog

/**
 * 常用输入类型。
 */
enum class DynaDialogInputType {
    TEXT,
    PASSWORD,
    NUMBER,
    DECIMAL,
    EMAIL
}
