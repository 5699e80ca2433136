/*
 * Orders levels by priority for DynaLog's threshold check. The values match android.util.Log's
 * constants, and NONE sits above all of them.
 */
package com.solnodex.infra.log

import android.util.Log

/**
 * 日志级别枚举
 */
enum class LogLevel(val priority: Int) {
    VERBOSE(2),
    DEBUG(3),
    INFO(4),
    WARN(5),
    ERROR(6),
    NONE(Int.MAX_VALUE);

    companion object {
        /**
         * Any other value, such as Log.ASSERT, maps to VERBOSE.
         */
        fun fromAndroidLevel(level: Int): LogLevel = when (level) {
            Log.VERBOSE -> VERBOSE
            Log.DEBUG -> DEBUG
            Log.INFO -> INFO
            Log.WARN -> WARN
            Log.ERROR -> ERROR
            else -> VERBOSE
        }
    }
}
