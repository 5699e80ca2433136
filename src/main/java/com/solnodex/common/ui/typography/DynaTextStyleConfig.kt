package com.solnodex.common.ui.typography

/**
 * 字体样式配置接口
 */
interface DynaTextStyleConfig {
    // ==================== 显示层级 ====================

    /** 大标题 */
    val display: DynaTextStyleSpec get() = DefaultDynaTextStyleConfig.display

    // ==================== Tab 层级 ====================

    /** Tab大号 - 选中态 */
    val tabLargeSelected: DynaTextStyleSpec
        get() = DefaultDynaTextStyleConfig.tabLargeSelected

    /** Tab大号 - 未选中态 */
    val tabLargeUnselected: DynaTextStyleSpec
        get() = DefaultDynaTextStyleConfig.tabLargeUnselected

    /** Tab中号 - 选中态 */
    val tabMediumSelected: DynaTextStyleSpec
        get() = DefaultDynaTextStyleConfig.tabMediumSelected

    /** Tab中号 - 未选中态 */
    val tabMediumUnselected: DynaTextStyleSpec
        get() = DefaultDynaTextStyleConfig.tabMediumUnselected

    /** Tab小号 - 选中态 */
    val tabSmallSelected: DynaTextStyleSpec
        get() = DefaultDynaTextStyleConfig.tabSmallSelected

    /** Tab小号 - 未选中态 */
    val tabSmallUnselected: DynaTextStyleSpec
        get() = DefaultDynaTextStyleConfig.tabSmallUnselected

    // ==================== 标题层级 ====================

    /** 大标题 */
    val headerLarge: DynaTextStyleSpec get() = DefaultDynaTextStyleConfig.headerLarge

    /** 中标题 */
    val headerMedium: DynaTextStyleSpec get() = DefaultDynaTextStyleConfig.headerMedium

    /** 小标题 */
    val headerSmall: DynaTextStyleSpec get() = DefaultDynaTextStyleConfig.headerSmall

    // ==================== Title 层级 ====================

    /** 大号 Title */
    val titleLarge: DynaTextStyleSpec get() = DefaultDynaTextStyleConfig.titleLarge

    /** 中号 Title */
    val titleMedium: DynaTextStyleSpec get() = DefaultDynaTextStyleConfig.titleMedium

    /** 小号 Title */
    val titleSmall: DynaTextStyleSpec get() = DefaultDynaTextStyleConfig.titleSmall

    // ==================== 正文层级 ====================

    /** 主文本内容 */
    val bodyLarge: DynaTextStyleSpec get() = DefaultDynaTextStyleConfig.bodyLarge

    /** 次要文本 */
    val bodyMedium: DynaTextStyleSpec get() = DefaultDynaTextStyleConfig.bodyMedium

    /** 描述/说明文本 */
    val bodySmall: DynaTextStyleSpec get() = DefaultDynaTextStyleConfig.bodySmall

    /** 提示/注释文本 */
    val caption: DynaTextStyleSpec get() = DefaultDynaTextStyleConfig.caption

    // ==================== 按钮层级 ====================

    /** 大按钮文字 */
    val buttonLarge: DynaTextStyleSpec get() = DefaultDynaTextStyleConfig.buttonLarge

    /** 中按钮文字 */
    val buttonMedium: DynaTextStyleSpec get() = DefaultDynaTextStyleConfig.buttonMedium

    /** 小按钮文字 */
    val buttonSmall: DynaTextStyleSpec get() = DefaultDynaTextStyleConfig.buttonSmall

    // ==================== 标签层级 ====================

    /** 大标签 */
    val labelLarge: DynaTextStyleSpec get() = DefaultDynaTextStyleConfig.labelLarge

    /** 中标签/徽章 */
    val labelMedium: DynaTextStyleSpec get() = DefaultDynaTextStyleConfig.labelMedium

    /** 标签文字 */
    val labelText: DynaTextStyleSpec get() = DefaultDynaTextStyleConfig.labelText
}
