/*
 * Formats millisecond values as a month-day date string or as a zero-padded minutes:seconds
 * duration.
 */
package com.solnodex.infra.tool.extensions

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Date 相关扩展函数
 */

/**
 * 格式化毫秒为日期字符串，为 null 时使用当前时间
 */
fun Long?.millisecondsToDate(): String {
    return SimpleDateFormat("MM月dd日", Locale.getDefault()).format(Date(this ?: System.currentTimeMillis()))
}

/**
 * 格式化毫秒为时间字符串
 */
fun Long.millisecondsToTime(): String {
    var minute = this / (1000 * 60)
    // For example, 125000 ms gives minute 2 and second 125 - 120 = 5, so "02:05"; minutes are not
    // capped, so 3700000 ms gives "61:40".
    var second = this / 1000 - 60 * minute

    return buildString {
        if ( minute < 10 ) append("0")
        append("$minute:")
        if ( second < 10 ) append("0")
        append(second)
    }
}
