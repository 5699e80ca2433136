@file:JvmName("TimeUtilsKt")

package com.solnodex.infra.tool.time

import java.util.Date

fun Long?.formatTimestamp(): String {
    // A null receiver is formatted as now, which shows "刚刚". The String overload returns ""
    // instead.
    return TimeUtils.formatTimestamp(this ?: System.currentTimeMillis())
}

fun Long?.formatTimeDay(): String? {
    return this?.let { TimeUtils.dateFormat.get()?.format(Date(it)) }
}

fun Long?.formatTimeFull(): String? {
    return this?.let { TimeUtils.formatFullDateTime(it) }
}

fun Long?.formatTimeHour(): String? {
    return this?.let { TimeUtils.formatHourDateTime(it) }
}

fun String?.formatTimestamp(): String {
    // Text that does not parse as a Long returns "" rather than being treated as now.
    val value = this?.toLongOrNull() ?: return ""
    return TimeUtils.formatTimestamp(value)
}
