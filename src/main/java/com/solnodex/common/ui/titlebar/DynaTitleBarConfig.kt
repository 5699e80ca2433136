package com.solnodex.common.ui.titlebar

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.solnodex.common.ui.typography.DynaTextStyleSpec
import com.solnodex.common.ui.typography.DynaTextStyles
import kotlin.jvm.JvmStatic

/**
 * DynaTitleBar global configuration
 *
 * Usage:
 * ```kotlin
 * // Use all defaults
 * DynaTitleBarConfig.init()
 *
 * // Customize height only
 * DynaTitleBarConfig.init(height = 56.dp)
 *
 * // Customize height, icon size and spacing
 * DynaTitleBarConfig.init(height = 56.dp, iconSize = 28.dp, elementSpacing = 24.dp)
 *
 * // Customize edit mode text style
 * DynaTitleBarConfig.init(editModeTextStyle = DynaTextStyles.buttonMedium)
 * ```
 */
object DynaTitleBarConfig {

    /**
     * Global default height for DynaTitleBar
     * Can be overridden by DynaTitleBarConfig.init()
     */
    var height: Dp = 52.dp
        /**
         * Setters are private, so fields change only through init() and reset(), which both write
         * all eight together.
         */
        private set

    /**
     * Global default icon size for DynaTitleBar
     */
    var iconSize: Dp = 24.dp
        private set

    /**
     * Global default element spacing for DynaTitleBar
     */
    var elementSpacing: Dp = 20.dp
        private set

    /**
     * Global default title text style for DynaTitleBar
     */
    var titleTextStyle: DynaTextStyleSpec = DynaTextStyles.titleMedium
        private set

    /**
     * Global default edit mode text style for DynaTitleBar
     */
    var editModeTextStyle: DynaTextStyleSpec = DynaTextStyles.buttonMedium
        private set

    /**
     * Global default button text style for DynaTitleBar (OK button and OK button group)
     */
    var buttonTextStyle: DynaTextStyleSpec = DynaTextStyles.buttonSmall
        private set

    /**
     * Global default light theme colors for DynaTitleBar
     */
    var lightTheme: DynaTitleBarTheme = DynaTitleBarTheme.defaultLight()
        private set

    /**
     * Global default dark theme colors for DynaTitleBar
     */
    var darkTheme: DynaTitleBarTheme = DynaTitleBarTheme.defaultDark()
        private set

    /**
     * Initialize with custom height, icon size, element spacing, text styles and themes
     *
     * @param height Custom title bar height
     * @param iconSize Custom icon size for back/more buttons
     * @param elementSpacing Custom spacing between elements (icons and OK button)
     * @param titleTextStyle Custom text style for title
     * @param editModeTextStyle Custom text style for edit mode title
     * @param buttonTextStyle Custom text style for OK button and OK button group
     * @param lightTheme Custom light theme colors
     * @param darkTheme Custom dark theme colors
     */
    @JvmStatic
    @JvmOverloads
    fun init(
        height: Dp = 52.dp,
        iconSize: Dp = 24.dp,
        elementSpacing: Dp = 20.dp,
        titleTextStyle: DynaTextStyleSpec = DynaTextStyles.titleMedium,
        editModeTextStyle: DynaTextStyleSpec = DynaTextStyles.buttonMedium,
        buttonTextStyle: DynaTextStyleSpec = DynaTextStyles.buttonSmall,
        lightTheme: DynaTitleBarTheme = DynaTitleBarTheme.defaultLight(),
        darkTheme: DynaTitleBarTheme = DynaTitleBarTheme.defaultDark()
    ) {
        // Every field is overwritten, so an argument left out reverts to the module default rather
        // than keeping a value from an earlier init(). Java callers get @JvmOverloads variants
        // that can omit only trailing parameters; to set darkTheme alone they must pass all the
        // others.
        this.height = height
        this.iconSize = iconSize
        this.elementSpacing = elementSpacing
        this.titleTextStyle = titleTextStyle
        this.editModeTextStyle = editModeTextStyle
        this.buttonTextStyle = buttonTextStyle
        // When omitted, defaultLight() and defaultDark() are evaluated again on each init() call.
        this.lightTheme = lightTheme
        this.darkTheme = darkTheme
    }

    /**
     * Reset configuration to module default values
     */
    @JvmStatic
    fun reset() {
        // These values repeat both the init() parameter defaults and the property initializers;
        // change all three together or reset() and init() will disagree.
        this.height = 52.dp
        this.iconSize = 24.dp
        this.elementSpacing = 20.dp
        this.titleTextStyle = DynaTextStyles.titleMedium
        this.editModeTextStyle = DynaTextStyles.buttonMedium
        this.buttonTextStyle = DynaTextStyles.buttonSmall
        this.lightTheme = DynaTitleBarTheme.defaultLight()
        this.darkTheme = DynaTitleBarTheme.defaultDark()
    }
}
