/*
 * Adds thousands grouping with at most two decimals to numbers or numeric strings, passes
 * unparseable text through unchanged, and strips commas back out.
 */
package com.solnodex.infra.tool.format

import java.text.DecimalFormat

/**
 * 数字处理工具类（数字千分位，带逗号；去掉逗号 等等）
 */
object NumberUtils {

    /**
     * 将数字字符串转换为千分位，逗号分隔的字符串；无法解析时原样返回
     */
    fun formatStringWithComma(numberStr: String?): String {
        if (numberStr.isNullOrBlank()) return ""
        return try {
            formatWithComma(numberStr.toDouble())
        } catch (e: Exception) {
            numberStr
        }
    }

    /**
     * 将数字数据转换为千分位，逗号分隔的字符串
     */
    fun formatWithComma(number: Double): String {
        // Trailing zero decimals are dropped, so 7.0 prints as 7.
        val format = DecimalFormat("#,##0.##")
        return format.format(number)
    }


    /**
     * 去掉数字千分位的符号
     */
    fun removeComma(formattedStr: String?): String {
        return formattedStr?.replace(",", "") ?: ""
    }

}
