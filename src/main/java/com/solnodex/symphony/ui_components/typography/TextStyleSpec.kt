package com.solnodex.symphony.ui_components.typography

import android.graphics.Typeface

/**
 * 文本样式规范
 *
 * @param fontSize 字体大小，单位为sp
 * @param fontWeight 字重
 * @param lineHeight 行高，单位为sp
 *
 * @deprecated 已废弃，请迁移到 DynaTextStyleSpec
 */
@Deprecated(
    message = "已废弃，请迁移到 DynaTextStyleSpec",
    replaceWith = ReplaceWith("DynaTextStyleSpec", "com.solnodex.common.ui.typography.DynaTextStyleSpec")
)
/**
 * Nothing checks fontSize. At zero, lineHeightMultiplier becomes Infinity or NaN, and create gives
 * a zero line height.
 */
data class TextStyleSpec(
    val fontSize: Float,
    val fontWeight: FontWeight,
    val lineHeight: Float
) {
    /**
     * The line height is fontSize times the multiplier: 14sp with the default 1.4 gives 19.6sp,
     * and 20sp with 1.5 gives 30sp.
     */
    companion object {
        /**
         * 创建文本样式的工厂方法，使用基于字体大小的行高
         *
         * @param fontSize 字体大小，单位为sp
         * @param fontWeight 字重，默认为 REGULAR
         * @param lineHeightMultiplier 行高倍数，默认为 1.4
         * @return 配置好的 TextStyleSpec 对象
         */
        fun create(
            fontSize: Float,
            fontWeight: FontWeight = FontWeight.REGULAR,
            lineHeightMultiplier: Float = 1.4f
        ) = TextStyleSpec(
            fontSize = fontSize,
            fontWeight = fontWeight,
            lineHeight = fontSize * lineHeightMultiplier
        )
    }

    /**
     * 计算行高倍数，即 lineHeight / fontSize
     */
    val lineHeightMultiplier: Float
        get() = lineHeight / fontSize

    /**
     * 计算行间距，即 lineHeight - fontSize
     */
    val lineSpacing: Float
        get() = lineHeight - fontSize

    /**
     * 转换为系统字体样式
     * @return 对应的 Typeface
     */
    fun createTypeface(): Typeface {
        // There is no else branch, so a new FontWeight entry will not compile until it is mapped
        // here.
        return when (fontWeight) {
            FontWeight.REGULAR -> Typeface.DEFAULT
            FontWeight.MEDIUM -> Typeface.create(
                "sans-serif-medium", Typeface.NORMAL
            )

            FontWeight.SEMIBOLD -> Typeface.create(
                "sans-serif-medium", Typeface.NORMAL
            )

            FontWeight.BOLD -> Typeface.DEFAULT_BOLD
        }
    }
}
