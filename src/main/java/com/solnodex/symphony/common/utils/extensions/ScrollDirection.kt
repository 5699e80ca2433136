package com.solnodex.symphony.common.utils.extensions

/**
 * 滑动方向
 */
enum class ScrollDirection {
    HORIZONTAL, // 水平方向
    VERTICAL // 垂直方向
}
