/*
 * Holds the button styling values as one global object: every property is a getter that reads the
 * current config on each access, so nothing is copied or cached and a later init changes what all
 * subsequent reads return. Until init is called, reads come from DefaultDynaButtonConfig.
 * Properties marked ColorRes yield Android color resource ids, not ARGB colors; the variant
 * helpers resolve them through a Context into Int colors or Compose Color values. Dp sizes and
 * text styles are returned as the config stores them.
 */
package com.solnodex.common.ui.button

import androidx.annotation.ColorRes
import androidx.compose.ui.unit.Dp
import com.solnodex.common.ui.typography.DynaTextStyleSpec

/**
 * DynaButton 样式工具类
 * 提供默认样式和配置管理
 */
object DynaButtonStyles {

    // ==================== 颜色 ====================

    @get:ColorRes
    val brand1ColorRes: Int
        get() = config.brand1ColorRes

    /**
     * These ids are passed to ContextCompat.getColor by the variant helpers, which throws a
     * resource-not-found error if the id names no color resource.
     */
    @get:ColorRes
    val primaryColorRes: Int
        get() = config.primaryColorRes

    @get:ColorRes
    val secondaryColorRes: Int
        get() = config.secondaryColorRes

    @get:ColorRes
    val white95ColorRes: Int
        get() = config.white95ColorRes


    // ==================== 默认配置 ====================

    val buttonSpacing: Dp
        get() = config.buttonSpacing

    // Variant 类型相关

    @get:ColorRes
    val filledBackgroundColorRes: Int
        get() = config.filledBackgroundColorRes

    @get:ColorRes
    val filledContentColorRes: Int
        get() = config.filledContentColorRes

    @get:ColorRes
    val filledGrayBackgroundColorRes: Int
        get() = config.filledGrayBackgroundColorRes

    @get:ColorRes
    val filledGrayContentColorRes: Int
        get() = config.filledGrayContentColorRes

    @get:ColorRes
    val outlineStrokeColorRes: Int
        get() = config.outlineStrokeColorRes

    @get:ColorRes
    val outlineContentColorRes: Int
        get() = config.outlineContentColorRes

    @get:ColorRes
    val filledPressedOverlayColorRes: Int
        get() = config.filledPressedOverlayColorRes

    @get:ColorRes
    val filledGrayPressedOverlayColorRes: Int
        get() = config.filledGrayPressedOverlayColorRes

    @get:ColorRes
    val outlineColorRes: Int
        get() = config.outlineColorRes
    /**
     * A fraction from 0 to 1: the Int helper multiplies it by 255 and truncates, so 0.5 becomes
     * alpha 127, while the Compose helper passes it directly as the Color alpha.
     */
    val outlinePressedAlpha: Float
        get() = config.outlinePressedAlpha


    //Size 类型相关
    val smallHeight: Dp
        get() = config.smallHeight

    val smallHorizontalPadding: Dp
        get() = config.smallHorizontalPadding

    val iconPadding : Dp
        get() = config.iconPadding

    val smallMinWidth: Dp
        get() = config.smallMinWidth

    val smallTextStyle: DynaTextStyleSpec
        get() = config.smallTextStyle

    val smallCornerRadius: Dp
        get() = config.smallCornerRadius

    val mediumHeight: Dp
        get() = config.mediumHeight

    val mediumHorizontalPadding: Dp
        get() = config.mediumHorizontalPadding

    val mediumMinWidth: Dp
        get() = config.mediumMinWidth

    val mediumTextStyle: DynaTextStyleSpec
        get() = config.mediumTextStyle

    val mediumCornerRadius: Dp
        get() = config.mediumCornerRadius

    val largeHeight: Dp
        get() = config.largeHeight

    val largeHorizontalPadding: Dp
        get() = config.largeHorizontalPadding

    val largeMinWidth: Dp
        get() = config.largeMinWidth

    val largeTextStyle: DynaTextStyleSpec
        get() = config.largeTextStyle

    val largeCornerRadius: Dp
        get() = config.largeCornerRadius

    //icon 相关
    val iconSize: Dp
        get() = config.iconSize

    val circleSmallSize: Dp
        get() = config.circleSmallSize

    val circleMediumSize: Dp
        get() = config.circleMediumSize

    val circleLargeSize: Dp
        get() = config.circleLargeSize

    val circleSmallIconSize: Dp
        get() = config.circleSmallIconSize

    val circleMediumIconSize: Dp
        get() = config.circleMediumIconSize

    val circleLargeIconSize: Dp
        get() = config.circleLargeIconSize


    @get:ColorRes
    val circleBackgroundColorRes: Int
        get() = config.circleBackgroundColorRes

    @get:ColorRes
    val circleContentColorRes: Int
        get() = config.circleContentColorRes

    @get:ColorRes
    val frameColorRes: Int
        get() = config.frameColorRes

    @get:ColorRes
    val circlePressedOverlayColorRes: Int
        get() = config.circlePressedOverlayColorRes
    /**
     * Read by DynaButtonVariant.disabledAlpha, so replacing config also changes the value seen
     * there.
     */
    val disabledAlpha: Float get() = config.disabledAlpha



    /**
     * Public to read but replaceable only through init; it starts as DefaultDynaButtonConfig, so
     * reads made before init see the default styling.
     */
    var config: DynaButtonConfig = DefaultDynaButtonConfig
        private set

    /**
     * Swaps the whole config in one assignment, and calling it with no argument restores the
     * defaults. Call it before buttons are built, because colors or sizes that callers have
     * already read and kept are not updated.
     */
    fun init(customConfig: DynaButtonConfig = DefaultDynaButtonConfig) {
        config = customConfig
    }
}
