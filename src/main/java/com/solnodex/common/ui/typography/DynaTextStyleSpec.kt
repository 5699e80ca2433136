package com.solnodex.common.ui.typography

import android.graphics.Typeface

import androidx.compose.ui.text.TextStyle

/**
 * 文字样式规范（纯数据类）
 *
 * 按需生成 Compose TextStyle，不在顶层属性中持有。
 *
 * 使用方式：
 * ```
 * // 自动根据字号和行高倍数计算 lineHeight
 * val style = DynaTextStyleSpec.create(fontSize = 14f, fontWeight = DynaFontWeight.REGULAR, lineHeightMultiplier = 1.71f)
 * // 应用到 TextView
 * textView.applyDynaTextStyle(style)
 * ```
 */
data class DynaTextStyleSpec(
    val fontSize: Float,  // 字号（sp）
    val fontWeight: DynaFontWeight,  // 字重
    val lineHeight: Float  // 行高（sp）
) {
    /**
     * Compose TextStyle（按需生成，避免在顶层持有）
     */
    val composeStyle: TextStyle by lazy {
        // This is not a constructor property, so it is left out of equals, hashCode and copy. It
        // is computed once per instance on first access.
        toComposeTextStyle()
    }

    /**
     * 获取行高倍数（用于动态调整字号）
     */
    val lineHeightMultiplier: Float get() = lineHeight / fontSize

    /**
     * 计算行间距（行高 - 字号）
     */
    val lineSpacing: Float get() = lineHeight - fontSize

    /**
     * 获取对应字重的 Typeface（缓存实例）
     */
    fun createTypeface(): Typeface {
        // This returns the shared cached Typeface rather than building a new one.
        return fontWeight.getCachedTypeface()
    }

    companion object {
        /**
         * 创建 DynaTextStyleSpec，自动根据字号和行高倍数计算 lineHeight
         *
         * @param fontSize 字号（sp）
         * @param fontWeight 字重（默认 REGULAR）
         * @param lineHeightMultiplier 行高倍数（默认 1.4，即行高是字号的 1.4 倍）
         * @return DynaTextStyleSpec 实例
         */
        fun create(
            fontSize: Float,
            fontWeight: DynaFontWeight = DynaFontWeight.REGULAR,
            lineHeightMultiplier: Float = 1.4f
        ): DynaTextStyleSpec {
            // For example, 14 × 1.71 = 23.94, so the documented call does not exactly reproduce
            // bodyMedium's 24 sp.
            val lineHeight = fontSize * lineHeightMultiplier
            return DynaTextStyleSpec(
                fontSize = fontSize, fontWeight = fontWeight, lineHeight = lineHeight
            )
        }
    }
}
