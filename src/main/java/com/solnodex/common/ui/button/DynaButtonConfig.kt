/*
 * Declares the color, size, alpha and text-style values of a button configuration. Role colors for
 * filled, gray filled, outline and circle buttons are getters whose defaults map onto the base
 * colors. An implementation that sets only the base colors gets a consistent palette and can still
 * override any single role. secondaryColorRes, largeMinWidth and mediumMinWidth also have
 * defaults, and every other value must be provided.
 */
package com.solnodex.common.ui.button

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.solnodex.common.ui.theme.DynaColorRes
import com.solnodex.common.ui.typography.DynaTextStyleSpec

/**
 * 按钮配置接口
 */
interface DynaButtonConfig {
    
    // === 颜色资源 ID ===
    val brand1ColorRes: Int
    val primaryColorRes: Int
    val secondaryColorRes: Int get() = DynaColorRes.secondary
    val white95ColorRes: Int
    val frameColorRes: Int
    val outlineColorRes: Int

    /**
     * Role getters are evaluated on each read. An implementation that changes brand1ColorRes
     * therefore also changes the filled background, outline stroke and outline content.
     */
    val filledBackgroundColorRes: Int get() = brand1ColorRes
    val filledContentColorRes: Int get() = white95ColorRes
    /**
     * The filled, gray filled and circle pressed overlays all share outlineColorRes.
     */
    val filledPressedOverlayColorRes: Int get() = outlineColorRes
    val filledGrayBackgroundColorRes: Int get() = frameColorRes
    val filledGrayContentColorRes: Int get() = secondaryColorRes
    val filledGrayPressedOverlayColorRes: Int get() = outlineColorRes
    
    val outlineStrokeColorRes: Int get() = brand1ColorRes
    val outlineContentColorRes: Int get() = brand1ColorRes
    
    val circleBackgroundColorRes: Int get() = frameColorRes
    val circleContentColorRes: Int get() = primaryColorRes
    val circlePressedOverlayColorRes: Int get() = outlineColorRes
    
    // === 尺寸 ===
    val largeHeight: Dp
    val mediumHeight: Dp
    val smallHeight: Dp
    
    val smallMinWidth: Dp
    
    /**
     * 0.dp sets no minimum width for large and medium, whereas smallMinWidth has no default.
     */
    val largeMinWidth: Dp get() = 0.dp
    val mediumMinWidth: Dp get() = 0.dp
    
    // === 形状 ===
    val largeCornerRadius: Dp
    val mediumCornerRadius: Dp
    val smallCornerRadius: Dp
    
    // === 内边距 ===
    val largeHorizontalPadding: Dp
    val mediumHorizontalPadding: Dp
    val smallHorizontalPadding: Dp
    
    // === 图标 ===
    val iconSize: Dp
    val iconPadding: Dp
    
    // === 间距 ===
    val buttonSpacing: Dp

    // === 圆形按钮尺寸 ===
    val circleSmallSize: Dp
    val circleSmallIconSize: Dp
    val circleMediumSize: Dp
    val circleMediumIconSize: Dp
    val circleLargeSize: Dp
    val circleLargeIconSize: Dp

    // === 透明度 ===
    val disabledAlpha: Float
    val outlinePressedAlpha: Float

    // === 文本样式（统一管理）===
    val largeTextStyle: DynaTextStyleSpec
    val mediumTextStyle: DynaTextStyleSpec
    val smallTextStyle: DynaTextStyleSpec
}
