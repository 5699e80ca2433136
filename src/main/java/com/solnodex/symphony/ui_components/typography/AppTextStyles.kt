package com.solnodex.symphony.ui_components.typography

/**
 * 应用预设字体样式
 *
 * @deprecated 已废弃，请迁移到 DynaTextStyles
 */
@Deprecated(
    message = "已废弃，请迁移到 DynaTextStyles",
    replaceWith = ReplaceWith("DynaTextStyles", "com.solnodex.common.ui.typography.DynaTextStyles")
)
/**
 * Sizes and line heights are in sp and set directly, not through TextStyleSpec.create, so their
 * ratios differ: BODY_CONTENT is 30 / 14 ≈ 2.14 and CAPTION is 18 / 12 = 1.5. Entries with the
 * same values, such as TITLE_SMALL_M and BUTTON_LARGE, are equal data class instances.
 */
object AppTextStyles {

    /**
     * 展示标题 - 大型展示
     * 24sp, SemiBold, 34sp lineHeight
     */
    val DISPLAY = TextStyleSpec(24f, FontWeight.SEMIBOLD, 34f)

    /**
     * 大标题 - 页面标题
     * 20sp, Medium, 28sp lineHeight
     */
    val TITLE_LARGE = TextStyleSpec(20f, FontWeight.MEDIUM, 28f)

    /**
     * 小标题 - 区块标题
     * 16sp, Medium, 22sp lineHeight
     */
    val TITLE_SMALL_M = TextStyleSpec(16f, FontWeight.MEDIUM, 22f)

    /**
     * 小标题 - 区块标题
     * 16sp, Regular, 22sp lineHeight
     */
    val TITLE_SMALL_R = TextStyleSpec(16f, FontWeight.REGULAR, 22f)

    /**
     * 正文内容 - 长文本
     * 14sp, Regular, 30sp lineHeight
     */
    val BODY_CONTENT = TextStyleSpec(14f, FontWeight.REGULAR, 30f)

    /**
     * 正文功能 - 短文本
     * 14sp, Regular, 22sp lineHeight
     */
    val BODY_FUNCTION_SL = TextStyleSpec(14f, FontWeight.REGULAR, 22f)

    /**
     * 正文功能 - 中等文本
     * 14sp, Regular, 24sp lineHeight
     */
    val BODY_FUNCTION_ML = TextStyleSpec(14f, FontWeight.REGULAR, 24f)

    /**
     * 按钮文本 - 大
     * 16sp, Medium, 22sp lineHeight
     */
    val BUTTON_LARGE = TextStyleSpec(16f, FontWeight.MEDIUM, 22f)

    /**
     * 按钮文本 - 中
     * 14sp, Medium, 22sp lineHeight
     */
    val BUTTON_MEDIUM = TextStyleSpec(14f, FontWeight.MEDIUM, 22f)

    /**
     * 按钮文本 - 小
     * 12sp, Medium, 18sp lineHeight
     */
    val BUTTON_SMALL = TextStyleSpec(12f, FontWeight.MEDIUM, 18f)

    /**
     * 说明文本
     * 12sp, Regular, 18sp lineHeight
     */
    val CAPTION = TextStyleSpec(12f, FontWeight.REGULAR, 18f)

    /**
     * 标签文本 - 小
     * 10sp, SemiBold, 14sp lineHeight
     */
    val LABEL_S = TextStyleSpec(10f, FontWeight.SEMIBOLD, 14f)

    /**
     * 标签文本 - 中
     * 10sp, Medium, 14sp lineHeight
     */
    val LABEL_M = TextStyleSpec(10f, FontWeight.MEDIUM, 14f)
}
