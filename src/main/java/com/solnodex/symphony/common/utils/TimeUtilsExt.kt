/*
 * Extension wrappers that route nullable Longs and strings to TimeUtils; the JvmName makes Java
 * callers see the class TimeUtilsKt.
 */
@file:JvmName("TimeUtilsKt")

package com.solnodex.symphony.common.utils

import java.util.Date

fun Long?.formatTimeDay(): String? =
    this?.let {
        TimeUtils.getDateFormat().get()?.format(Date(it))
    }

/**
 * 基于格式化时间戳的扩展函数
 *
 * @receiver 毫秒时间戳，为null时使用当前时间
 * @return 格式化后的时间字符串
 */
fun Long?.formatTimestamp(): String {
    // A null receiver formats the current time, so it yields 刚刚.
    return TimeUtils.formatTimestamp(this ?: System.currentTimeMillis())
}

/**
 * 格式化毫秒时间戳字符串的扩展函数
 *
 * @return 格式化后的时间字符串，如果字符串为空或无法解析则返回空字符串
 */
fun String?.formatTimestamp(): String {
    if (this.isNullOrEmpty()) return ""
    return this.toLongOrNull()?.let { TimeUtils.formatTimestamp(it) } ?: ""
}
