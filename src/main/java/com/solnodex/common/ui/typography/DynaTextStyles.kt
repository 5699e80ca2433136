/*
 * Serves the Dyna text styles through one process-wide configuration object that init can replace.
 * Styles are reachable three ways: by named property, by numeric index (which DynaTextView uses
 * for its XML dynaTextStyle attribute), or by case-insensitive name. Every path reads the current
 * config at call time, so a later init call changes what later lookups return. Unknown indexes and
 * names both fall back to bodyMedium.
 */
package com.solnodex.common.ui.typography

/**
 * Global facade for Dyna text styles
 * Provides static access in Java/Kotlin
 */
object DynaTextStyles {
    /**
     * Starts as DefaultDynaTextStyleConfig and can only be replaced through init, because the
     * setter is private.
     */
    var config: DynaTextStyleConfig = DefaultDynaTextStyleConfig
        private set

    @JvmStatic
    @JvmOverloads
    fun init(customConfig: DynaTextStyleConfig? = null) {
        // Passing null, or no argument, resets to the default config rather than keeping the
        // current one.
        config = customConfig ?: DefaultDynaTextStyleConfig
    }

    /**
     * Returns 23 names whose positions match the indexes of getByIndex; for example, entry 7 is
     * "headerLarge" and getByIndex(7) returns headerLarge.
     */
    @JvmStatic
    fun getAllStyleNames(): List<String> = listOf(
        "display", "tabLargeSelected", "tabLargeUnselected", "tabMediumSelected",
        "tabMediumUnselected", "tabSmallSelected", "tabSmallUnselected",
        "headerLarge", "headerMedium", "headerSmall",
        "titleLarge", "titleMedium", "titleSmall",
        "bodyLarge", "bodyMedium", "bodySmall", "caption",
        "buttonLarge", "buttonMedium", "buttonSmall",
        "labelLarge", "labelMedium", "labelText"
    )

    @JvmStatic
    fun getByIndex(index: Int) = when (index) {
        0 -> display
        1 -> tabLargeSelected
        2 -> tabLargeUnselected
        3 -> tabMediumSelected
        4 -> tabMediumUnselected
        5 -> tabSmallSelected
        6 -> tabSmallUnselected
        7 -> headerLarge
        8 -> headerMedium
        9 -> headerSmall
        10 -> titleLarge
        11 -> titleMedium
        12 -> titleSmall
        13 -> bodyLarge
        14 -> bodyMedium
        15 -> bodySmall
        16 -> caption
        17 -> buttonLarge
        18 -> buttonMedium
        19 -> buttonSmall
        20 -> labelLarge
        21 -> labelMedium
        22 -> labelText
        else -> bodyMedium
    }

    @JvmStatic
    fun getByName(styleName: String) = when (styleName.lowercase()) {
        "display" -> display
        "tablargeselected" -> tabLargeSelected
        "tablargeunselected" -> tabLargeUnselected
        "tabmediumselected" -> tabMediumSelected
        "tabmediumunselected" -> tabMediumUnselected
        "tabsmallselected" -> tabSmallSelected
        "tabsmallunselected" -> tabSmallUnselected
        "headerlarge" -> headerLarge
        "headermedium" -> headerMedium
        "headersmall" -> headerSmall
        "titlelarge" -> titleLarge
        "titlemedium" -> titleMedium
        "titlesmall" -> titleSmall
        "bodylarge" -> bodyLarge
        "bodymedium" -> bodyMedium
        "bodysmall" -> bodySmall
        "caption" -> caption
        "buttonlarge" -> buttonLarge
        "buttonmedium" -> buttonMedium
        "buttonsmall" -> buttonSmall
        "labellarge" -> labelLarge
        "labelmedium" -> labelMedium
        "labeltext" -> labelText
        else -> bodyMedium
    }

    // Individual style accessors
    val display: DynaTextStyleSpec get() = config.display
    /**
     * Each accessor is a getter that delegates to config on every read rather than storing a
     * value, so it reflects the config set by the latest init.
     */
    val tabLargeSelected: DynaTextStyleSpec get() = config.tabLargeSelected
    val tabLargeUnselected: DynaTextStyleSpec get() = config.tabLargeUnselected
    val tabMediumSelected: DynaTextStyleSpec get() = config.tabMediumSelected
    val tabMediumUnselected: DynaTextStyleSpec get() = config.tabMediumUnselected
    val tabSmallSelected: DynaTextStyleSpec get() = config.tabSmallSelected
    val tabSmallUnselected: DynaTextStyleSpec get() = config.tabSmallUnselected
    val headerLarge: DynaTextStyleSpec get() = config.headerLarge
    val headerMedium: DynaTextStyleSpec get() = config.headerMedium
    val headerSmall: DynaTextStyleSpec get() = config.headerSmall
    val titleLarge: DynaTextStyleSpec get() = config.titleLarge
    val titleMedium: DynaTextStyleSpec get() = config.titleMedium
    val titleSmall: DynaTextStyleSpec get() = config.titleSmall
    val bodyLarge: DynaTextStyleSpec get() = config.bodyLarge
    val bodyMedium: DynaTextStyleSpec get() = config.bodyMedium
    val bodySmall: DynaTextStyleSpec get() = config.bodySmall
    val caption: DynaTextStyleSpec get() = config.caption
    val buttonLarge: DynaTextStyleSpec get() = config.buttonLarge
    val buttonMedium: DynaTextStyleSpec get() = config.buttonMedium
    val buttonSmall: DynaTextStyleSpec get() = config.buttonSmall
    val labelLarge: DynaTextStyleSpec get() = config.labelLarge
    val labelMedium: DynaTextStyleSpec get() = config.labelMedium
    val labelText: DynaTextStyleSpec get() = config.labelText
}
