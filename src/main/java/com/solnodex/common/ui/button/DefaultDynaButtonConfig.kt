/*
 * Supplies one shared set of fixed button values for DynaButtonConfig: base color resource IDs
 * from DynaColorRes, dp sizes for three button sizes and three circle sizes, two alphas and three
 * text styles. The role colors such as filledBackgroundColorRes are not overridden here. They come
 * from the interface defaults built on the base colors set below, and largeMinWidth and
 * mediumMinWidth keep their 0.dp defaults.
 */
package com.solnodex.common.ui.button

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.solnodex.common.ui.theme.DynaColorRes
import com.solnodex.common.ui.typography.DynaTextStyleSpec
import com.solnodex.common.ui.typography.DynaTextStyles

/**
 * 默认配置实现
 */
object DefaultDynaButtonConfig : DynaButtonConfig {
    
    // === 颜色 ===
    override val brand1ColorRes: Int = DynaColorRes.brand1
    override val primaryColorRes: Int = DynaColorRes.primary
    /**
     * Repeats the interface default for secondaryColorRes with the same value.
     */
    override val secondaryColorRes: Int = DynaColorRes.secondary
    override val white95ColorRes: Int = DynaColorRes.white95
    override val frameColorRes: Int = DynaColorRes.frame
    override val outlineColorRes: Int = DynaColorRes.outline
    
    // === 尺寸 ===
    override val largeHeight: Dp = 52.dp
    override val mediumHeight: Dp = 40.dp
    override val smallHeight: Dp = 24.dp
    /**
     * Only the small size sets a minimum width here.
     */
    override val smallMinWidth: Dp = 64.dp
    
    // === 形状 ===
    override val largeCornerRadius: Dp = 4.dp
    override val mediumCornerRadius: Dp = 4.dp
    override val smallCornerRadius: Dp = 2.dp
    
    // === 内边距 ===
    override val largeHorizontalPadding: Dp = 20.dp
    override val mediumHorizontalPadding: Dp = 16.dp
    override val smallHorizontalPadding: Dp = 12.dp

    // === 图标 ===
    override val iconSize: Dp = 20.dp
    override val iconPadding: Dp = 4.dp
    
    // === 间距 ===
    override val buttonSpacing: Dp = 12.dp

    // === 圆形按钮尺寸 ===
    override val circleSmallSize: Dp = 32.dp
    /**
     * Icon sizes grow with the circle: 16 in 32, 20 in 44 and 24 in 48. That leaves 16, 24 and 24
     * dp between icon and circle size.
     */
    override val circleSmallIconSize: Dp = 16.dp
    override val circleMediumSize: Dp = 44.dp
    override val circleMediumIconSize: Dp = 20.dp
    override val circleLargeSize: Dp = 48.dp
    override val circleLargeIconSize: Dp = 24.dp

    // === 透明度 ===
    override val disabledAlpha: Float = 0.3f
    override val outlinePressedAlpha: Float = 0.08f

    // === 文本样式 ===
    override val largeTextStyle: DynaTextStyleSpec get() = DynaTextStyles.buttonLarge
    /**
     * These are getters, so DynaTextStyles is read on each access instead of once when the object
     * is created.
     */
    override val mediumTextStyle: DynaTextStyleSpec get() = DynaTextStyles.buttonMedium
    override val smallTextStyle: DynaTextStyleSpec get() = DynaTextStyles.buttonSmall
}
