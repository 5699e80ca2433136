/*
 * Three constants naming the left, center and right placement positions.
 */
package com.solnodex.common.ui.titlebar

/**
 * 元素位置
 */
internal enum class ElementLocation {
    LEFT,
    CENTER,
    RIGHT,
}
