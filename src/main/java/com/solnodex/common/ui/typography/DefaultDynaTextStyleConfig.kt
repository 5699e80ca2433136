/*
 * Fixed default sizes, weights and line heights, all in sp, for every text role. The interface's
 * default getters read these values, so an implementation that overrides nothing resolves to them.
 * This object overrides every property itself, so those getters never read back into themselves.
 */
package com.solnodex.common.ui.typography

/**
 * 默认的移动端文字样式配置
 */
object DefaultDynaTextStyleConfig : DynaTextStyleConfig {
    override val display: DynaTextStyleSpec = DynaTextStyleSpec(
        fontSize = 20f, fontWeight = DynaFontWeight.SEMIBOLD, lineHeight = 28f
    )

    /**
     * The selected large tab is 24/32 while the unselected one is 20/28, so toggling selection
     * changes both the glyph size and the line box height by 4 sp.
     */
    override val tabLargeSelected: DynaTextStyleSpec = DynaTextStyleSpec(
        fontSize = 24f, fontWeight = DynaFontWeight.SEMIBOLD, lineHeight = 32f
    )

    override val tabLargeUnselected: DynaTextStyleSpec = DynaTextStyleSpec(
        fontSize = 20f, fontWeight = DynaFontWeight.LIGHT, lineHeight = 28f
    )

    /**
     * Medium tabs keep 18/28 in both states and differ only in weight, so selection does not
     * change line height. The small tabs below do the same at 16/24.
     */
    override val tabMediumSelected: DynaTextStyleSpec = DynaTextStyleSpec(
        fontSize = 18f, fontWeight = DynaFontWeight.MEDIUM, lineHeight = 28f
    )

    override val tabMediumUnselected: DynaTextStyleSpec = DynaTextStyleSpec(
        fontSize = 18f, fontWeight = DynaFontWeight.REGULAR, lineHeight = 28f
    )

    override val tabSmallSelected: DynaTextStyleSpec = DynaTextStyleSpec(
        fontSize = 16f, fontWeight = DynaFontWeight.MEDIUM, lineHeight = 24f
    )

    override val tabSmallUnselected: DynaTextStyleSpec = DynaTextStyleSpec(
        fontSize = 16f, fontWeight = DynaFontWeight.REGULAR, lineHeight = 24f
    )

    override val headerLarge: DynaTextStyleSpec = DynaTextStyleSpec(
        fontSize = 18f, fontWeight = DynaFontWeight.SEMIBOLD, lineHeight = 28f
    )

    override val headerMedium: DynaTextStyleSpec = DynaTextStyleSpec(
        fontSize = 16f, fontWeight = DynaFontWeight.SEMIBOLD, lineHeight = 24f
    )

    override val headerSmall: DynaTextStyleSpec = DynaTextStyleSpec(
        fontSize = 12f, fontWeight = DynaFontWeight.SEMIBOLD, lineHeight = 16f
    )

    override val titleLarge: DynaTextStyleSpec = DynaTextStyleSpec(
        fontSize = 20f, fontWeight = DynaFontWeight.MEDIUM, lineHeight = 28f
    )

    override val titleMedium: DynaTextStyleSpec = DynaTextStyleSpec(
        fontSize = 16f, fontWeight = DynaFontWeight.MEDIUM, lineHeight = 24f
    )

    /**
     * Line height 24 over size 14 gives a ratio of about 1.71, the same as bodyMedium.
     * withFontSize keeps this ratio when rescaling.
     */
    override val titleSmall: DynaTextStyleSpec = DynaTextStyleSpec(
        fontSize = 14f, fontWeight = DynaFontWeight.MEDIUM, lineHeight = 24f
    )

    override val bodyLarge: DynaTextStyleSpec = DynaTextStyleSpec(
        fontSize = 16f, fontWeight = DynaFontWeight.REGULAR, lineHeight = 28f
    )

    override val bodyMedium: DynaTextStyleSpec = DynaTextStyleSpec(
        fontSize = 14f, fontWeight = DynaFontWeight.REGULAR, lineHeight = 24f
    )

    override val bodySmall: DynaTextStyleSpec = DynaTextStyleSpec(
        fontSize = 12f, fontWeight = DynaFontWeight.REGULAR, lineHeight = 16f
    )

    override val caption: DynaTextStyleSpec = DynaTextStyleSpec(
        fontSize = 10f, fontWeight = DynaFontWeight.REGULAR, lineHeight = 16f
    )

    /**
     * Button sizes and line heights match bodyLarge, bodyMedium and bodySmall; only the weight is
     * SEMIBOLD.
     */
    override val buttonLarge: DynaTextStyleSpec = DynaTextStyleSpec(
        fontSize = 16f, fontWeight = DynaFontWeight.SEMIBOLD, lineHeight = 28f
    )

    override val buttonMedium: DynaTextStyleSpec = DynaTextStyleSpec(
        fontSize = 14f, fontWeight = DynaFontWeight.SEMIBOLD, lineHeight = 24f
    )

    override val buttonSmall: DynaTextStyleSpec = DynaTextStyleSpec(
        fontSize = 12f, fontWeight = DynaFontWeight.SEMIBOLD, lineHeight = 16f
    )

    override val labelLarge: DynaTextStyleSpec = DynaTextStyleSpec(
        fontSize = 12f, fontWeight = DynaFontWeight.MEDIUM, lineHeight = 16f
    )

    /**
     * 12 over 10 is a ratio of 1.2, the tightest line height in this set.
     */
    override val labelMedium: DynaTextStyleSpec = DynaTextStyleSpec(
        fontSize = 10f, fontWeight = DynaFontWeight.MEDIUM, lineHeight = 12f
    )

    /**
     * These values equal buttonSmall's, and since the spec is a data class the two compare equal.
     */
    override val labelText: DynaTextStyleSpec = DynaTextStyleSpec(
        fontSize = 12f, fontWeight = DynaFontWeight.SEMIBOLD, lineHeight = 16f
    )
}
