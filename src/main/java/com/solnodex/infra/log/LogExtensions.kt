/*
 * Lets any object log with a tag taken from the caller; the receiver itself is never read. The
 * lazy versions are inline, so their code lands in the calling class and the stack lookup names
 * that class. The String versions run in LogExtensionsKt, which DynaLog skips.
 */
package com.solnodex.infra.log

/**
 * 日志扩展函数
 * 为任意对象提供便捷的日志方法
 */

// ===== 懒求值版本 =====

inline fun Any.logV(crossinline message: () -> String) {
    if (DynaLog.shouldLog(LogLevel.VERBOSE)) DynaLog.log(LogLevel.VERBOSE, null, message())
}

inline fun Any.logD(crossinline message: () -> String) {
    if (DynaLog.shouldLog(LogLevel.DEBUG)) DynaLog.log(LogLevel.DEBUG, null, message())
}

inline fun Any.logI(crossinline message: () -> String) {
    if (DynaLog.shouldLog(LogLevel.INFO)) DynaLog.log(LogLevel.INFO, null, message())
}

inline fun Any.logW(crossinline message: () -> String) {
    if (DynaLog.shouldLog(LogLevel.WARN)) DynaLog.log(LogLevel.WARN, null, message())
}

/**
 * The throwable is passed through unchanged; the message is built only when ERROR is enabled.
 */
inline fun Any.logE(throwable: Throwable? = null, crossinline message: () -> String) {
    if (DynaLog.shouldLog(LogLevel.ERROR)) DynaLog.log(LogLevel.ERROR, null, message(), throwable)
}

// ===== String 版本 =====

fun Any.logV(message: String) = DynaLog.v(message)
fun Any.logD(message: String) = DynaLog.d(message)
fun Any.logI(message: String) = DynaLog.i(message)
fun Any.logW(message: String) = DynaLog.w(message)
fun Any.logE(message: String, throwable: Throwable? = null) = DynaLog.e(message, throwable)
