/*
 * Four weights, each holding its numeric weight from 300 to 600.
 */
package com.solnodex.common.ui.typography

/**
 * 字重枚举
 */
enum class DynaFontWeight(val value: Int) {
    LIGHT(300),
    REGULAR(400),
    MEDIUM(500),
    SEMIBOLD(600)
}
