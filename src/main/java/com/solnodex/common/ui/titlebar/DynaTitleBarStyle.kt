package com.solnodex.common.ui.titlebar

/**
 * TitleBar 样式类
 * 
 * Defines the visual style of a `DynaTitleBar` component by specifying its
 * color scheme (Light or Dark theme).
 */
enum class DynaTitleBarStyle {
    /**
     * Light style TitleBar
     */
    Light,
    /**
     * Dark style TitleBar
     */
    Dark;
    
    /**
     * Convert the style to its corresponding theme configuration
     * 
     * Returns the appropriate `DynaTitleBarTheme` instance based on this
     * style (light or dark).
     * 
     * @return The theme configuration for this style
     */
    fun toTheme(): DynaTitleBarTheme {
        // The when is exhaustive over the enum, so adding a style will not compile until it maps
        // to a theme.
        return when (this) {
            Light -> DynaTitleBarConfig.lightTheme
            Dark -> DynaTitleBarConfig.darkTheme
        }
    }
}
