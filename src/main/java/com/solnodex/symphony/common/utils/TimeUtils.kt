/*
 * Formats millisecond timestamps as Chinese-style date strings, keeping one SimpleDateFormat per
 * thread for each pattern so concurrent callers never share a formatter. formatTimestamp chooses
 * between relative wording and absolute date or time text by comparing the timestamp with the
 * current time. The string overload of formatDateTime parses its text before delegating to the
 * Long version, and the date pattern is also exposed for the extension functions.
 */
package com.solnodex.symphony.common.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * 时间格式化工具类
 *
 */
object TimeUtils {

    // 缓存SimpleDateFormat实例，避免重复创建
    private val dateFormat: ThreadLocal<SimpleDateFormat> = ThreadLocal.withInitial {
        // The default locale is captured when each thread first uses the formatter.
        SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
    }

    private val fullFormat: ThreadLocal<SimpleDateFormat> = ThreadLocal.withInitial {
        SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault())
    }

    private val hourFormat: ThreadLocal<SimpleDateFormat> = ThreadLocal.withInitial {
        SimpleDateFormat("HH:mm", Locale.getDefault())
    }

    /**
     * 格式化时间戳为"yyyy年MM月dd日"格式（如：2023年09月19日）
     * 
     * @param timeMillis 毫秒时间戳
     * @return 格式化后的时间字符串
     */
    fun formatDateTime(timeMillis: Long): String {
        return dateFormat.get()?.format(Date(timeMillis)) ?: ""
    }

    /**
     * 格式化时间戳
     * - 时间戳为0返回空字符串
     * - 五分钟内返回"刚刚"
     * - 一小时内返回"x分钟前"
     * - 今天范围返回"今天 HH:mm"
     * - 非今天范围返回"yyyy年MM月dd日 HH:mm"
     * 
     * @param timeMillis 毫秒时间戳
     * @return 格式化后的时间字符串
     */
    fun formatTimestamp(timeMillis: Long): String {
        if (timeMillis == 0L) {
            return ""
        }
        val dateTime = Date(timeMillis)
        val nowDate = Date()
        
        // A future timestamp makes this negative, so it falls under the five-minute check below
        // and returns 刚刚.
        val differenceInMillis = nowDate.time - timeMillis
        // toMinutes and toHours truncate, so 4 minutes 59 seconds gives 4 and still counts as
        // within five minutes.
        val minutesSinceNow = TimeUnit.MILLISECONDS.toMinutes(differenceInMillis)
        val hoursSinceNow = TimeUnit.MILLISECONDS.toHours(differenceInMillis)
        
        // 五分钟内
        if (minutesSinceNow < 5) {
            return "刚刚"
        }
        
        // 今天日期
        val today = dateFormat.get()?.format(nowDate)
        val dateStr = dateFormat.get()?.format(dateTime)
        
        // 非今天范围
        if (today != dateStr) {
            return fullFormat.get()?.format(dateTime) ?: ""
        }
        
        // 一小时内
        if (hoursSinceNow < 1) {
            // For example, 12 minutes earlier on the same day gives 12分钟前; an hour or more
            // earlier, such as 14:05, gives 今天14:05.
            return "${minutesSinceNow}分钟前"
        }
        
        // 今天内
        return "今天" + hourFormat.get()?.format(dateTime)
    }

    /**
     * Hands out the shared date-only ThreadLocal so extension code formats with the same
     * per-thread instance.
     */
    fun getDateFormat() = dateFormat

    /**
     * 从毫秒时间戳字符串格式化日期时间
     *
     * @param timeString 毫秒时间戳的字符串形式
     * @return 格式化后的时间字符串，如果timeString为null或无法解析则返回空字符串
     */
    fun formatDateTime(timeString: String?): String {
        if (timeString.isNullOrEmpty()) return ""
        // Text that isn't a valid Long, such as 12a, returns an empty string instead of throwing.
        return timeString.toLongOrNull()?.let { formatDateTime(it) } ?: ""
    }
}
