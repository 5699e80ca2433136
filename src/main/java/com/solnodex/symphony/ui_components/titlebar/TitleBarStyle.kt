package com.solnodex.symphony.ui_components.titlebar

/**
 * TitleBar样式枚举
 */
enum class TitleBarStyle {
    /**
     * 浅色风格
     */
    Light,

    /**
     * 深色风格
     */
    Dark
}
