package com.solnodex.symphony.widget

/**
 * Ordinals match the XML style values: Dark is 0, Light is 1.
 */
enum class TitleBarStyle {
    Dark, Light
}
