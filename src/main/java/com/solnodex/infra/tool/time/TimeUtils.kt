/*
 * Turns epoch-millisecond timestamps into Chinese-labelled text: a date only, a date with hours
 * and minutes, hours and minutes alone, or a relative form that picks one of these by elapsed
 * time. Each pattern sits in a ThreadLocal, so each thread formats with its own SimpleDateFormat
 * in the default locale. The top-level extensions on Long? and String? only handle null and
 * parsing, then call into this object.
 */
package com.solnodex.infra.tool.time

import android.icu.util.Calendar
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {

    val dateFormat: ThreadLocal<SimpleDateFormat> = ThreadLocal.withInitial<SimpleDateFormat> {
        SimpleDateFormat(
            "yyyy年MM月dd日",
            Locale.getDefault()
        )
    }

    private val fullFormat: ThreadLocal<SimpleDateFormat> = ThreadLocal.withInitial<SimpleDateFormat> {
        SimpleDateFormat(
            "yyyy年MM月dd日 HH:mm",
            Locale.getDefault()
        )
    }

    private val hourFormat: ThreadLocal<SimpleDateFormat> = ThreadLocal.withInitial<SimpleDateFormat> {
        SimpleDateFormat(
            "HH:mm",
            Locale.getDefault()
        )
    }

    /**
     * Uses the default time zone, so day boundaries are local midnight.
     */
    private fun isSameDay(time1: Long, time2: Long): Boolean {
        val cal1 = Calendar.getInstance()
        cal1.timeInMillis = time1
        val cal2 = Calendar.getInstance()
        cal2.timeInMillis = time2
        return cal1[Calendar.YEAR] == cal2[Calendar.YEAR] &&
                cal1[Calendar.DAY_OF_YEAR] == cal2[Calendar.DAY_OF_YEAR]
    }

    /**
     * Null, empty or non-numeric input such as "abc" gives "".
     */
    fun formatDateTime(millisecondsStr: String?): String {
        if (millisecondsStr.isNullOrEmpty()) return ""
        val millis = millisecondsStr.toLongOrNull() ?: return ""
        return formatDateTime(millis)
    }

    fun formatFullDateTime(milliseconds: Long): String {
        return fullFormat.get()?.format(Date(milliseconds)) ?: ""
    }

    fun formatHourDateTime(milliseconds: Long): String {
        return hourFormat.get()?.format(Date(milliseconds)) ?: ""
    }

    fun formatTimestamp(milliseconds: Long): String {
        // Zero is treated as "no time" and gives "".
        if (milliseconds == 0L) return ""

        val now = System.currentTimeMillis()
        // Integer division truncates, so 299,999 ms ago gives 4. A future time gives a negative
        // value, which counts as recent.
        val diff = (now - milliseconds) / (1000 * 60) // minutes

        val quick = (diff < 5)
        return when {
            quick -> "刚刚"
            // Checked before the minutes branch, so a time 30 minutes ago but before midnight
            // shows the full date.
            !isSameDay(now, milliseconds) -> formatFullDateTime(milliseconds)
            // For example, 12 minutes ago gives "12" followed by the suffix.
            diff < 60 -> "$diff" + "分钟前"
            else -> {
                "今天" + hourFormat.get()?.format(Date(milliseconds))
            }
        }
    }

    fun formatDateTime(milliseconds: Long): String {
        return dateFormat.get()?.format(Date(milliseconds)) ?: ""
    }
}

/**
 * A null receiver becomes the current time, which yields the "recent" label.
 */
fun Long?.formatTimestamp(): String {
    return TimeUtils.formatTimestamp(this ?: System.currentTimeMillis())
}

/**
 * A null receiver gives null, not "".
 */
fun Long?.formatTimeDay(): String? {
    return this?.let { TimeUtils.dateFormat.get()?.format(Date(it)) }
}

fun Long?.formatTimeFull(): String? {
    return this?.let { TimeUtils.formatFullDateTime(it) }
}

fun Long?.formatTimeHour(): String? {
    return this?.let { TimeUtils.formatHourDateTime(it) }
}

/**
 * Null or non-numeric text gives "", and "0" also gives "".
 */
fun String?.formatTimestamp(): String {
    val value = this?.toLongOrNull() ?: return ""
    return TimeUtils.formatTimestamp(value)
}
