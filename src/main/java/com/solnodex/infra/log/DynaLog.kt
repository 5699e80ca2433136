/*
 * Routes each log call through an enable and level check, builds a tag, then passes the message to
 * every configured printer in order. init must run first, because until then the printer list is
 * empty and messages go nowhere, even though config already holds the defaults. Calls without a
 * tag get one from the stack trace, taken from the first frame outside this object and the
 * extension file, so the calling class names the log. The lazy overloads build their message only
 * after shouldLog passes.
 */
package com.solnodex.infra.log

import com.solnodex.infra.log.printer.ConsolePrinter
import com.solnodex.infra.log.printer.LogPrinter
import java.util.regex.Pattern
import timber.log.Timber

/**
 * 日志工具类
 * 提供统一的日志接口，支持多种日志级别和多种输出方式
 */
object DynaLog {

    private var printers: List<LogPrinter> = emptyList()
    var config: LogConfig = LogConfig.DEFAULT
        private set

    var isInitialized: Boolean = false
        private set

    /**
     * Matches trailing synthetic suffixes such as "$1" or "$1$2" on anonymous class and lambda
     * names.
     */
    private val ANONYMOUS_CLASS: Pattern = Pattern.compile("(\\$\\d+)+$")
    /**
     * Frames whose class name starts with either entry are skipped when finding the caller; the
     * prefix match also covers nested classes of this object.
     */
    private val IGNORE_CLASS_NAMES = listOf(
        DynaLog::class.java.name,
        "com.solnodex.infra.log.LogExtensionsKt"
    )

    fun init(config: LogConfig) {
        this.config = config
        // 使用配置中的 printers，为空则使用默认控制台输出
        this.printers = config.printers.ifEmpty { listOf(ConsolePrinter()) }
        isInitialized = true

        if (config.enable && printers.any { it is ConsolePrinter }) {
            // A tree is planted only when none exists, so calling init again does not add a second
            // DebugTree.
            if (Timber.treeCount == 0) {
                Timber.plant(Timber.DebugTree())
            }
        }
    }

    private fun buildTag(tag: String?): String {
        val prefix = config.tagPrefix
        // An empty tag reaches here only when passed explicitly, since log uses the caller tag
        // only for null; for example, prefix "Dyna" and tag "Net" give "Dyna-Net".
        return if (tag.isNullOrEmpty()) {
            prefix
        } else {
            if (prefix.isEmpty()) tag else "$prefix-$tag"
        }
    }

    /**
     * 检查日志级别
     */
    fun shouldLog(level: LogLevel): Boolean =
        config.enable && level.priority >= config.minLevel.priority

    /**
     * 核心打印方法
     */
    fun log(level: LogLevel, tag: String?, message: String, throwable: Throwable? = null) {
        if (!shouldLog(level)) return
        val finalTag = buildTag(tag ?: getCallerTag())
        for (printer in printers) {
            printer.print(level, finalTag, message, throwable)
        }
    }

    private fun getCallerTag(): String {
        // The top frames belong to this object, so the loop steps past them. Inline extension
        // calls are compiled into the caller, so the caller's class appears directly.
        val stackTrace = Throwable().stackTrace
        for (element in stackTrace) {
            val className = element.className
            if (!IGNORE_CLASS_NAMES.any { className.startsWith(it) }) {
                return createTag(element)
            }
        }
        return "Unknown"
    }

    private fun createTag(element: StackTraceElement): String {
        // For example, "com.app.MainActivity$onCreate$1" becomes "MainActivity$onCreate$1", then
        // the pattern strips "$1", leaving "MainActivity$onCreate".
        var tag = element.className.substringAfterLast('.')
        val matcher = ANONYMOUS_CLASS.matcher(tag)
        if (matcher.find()) {
            tag = matcher.replaceAll("")
        }
        return tag
    }

    // ===== 字符串方法 =====

    fun v(message: String) = log(LogLevel.VERBOSE, null, message)
    fun v(tag: String, message: String) = log(LogLevel.VERBOSE, tag, message)
    fun d(message: String) = log(LogLevel.DEBUG, null, message)
    fun d(tag: String, message: String) = log(LogLevel.DEBUG, tag, message)
    fun i(message: String) = log(LogLevel.INFO, null, message)
    fun i(tag: String, message: String) = log(LogLevel.INFO, tag, message)
    fun w(message: String) = log(LogLevel.WARN, null, message)
    fun w(tag: String, message: String) = log(LogLevel.WARN, tag, message)
    fun e(message: String, throwable: Throwable? = null) = log(LogLevel.ERROR, null, message, throwable)
    fun e(tag: String, message: String, throwable: Throwable? = null) = log(LogLevel.ERROR, tag, message, throwable)

    // ===== 懒求值方法 =====

    fun v(tag: String? = null, message: () -> String) {
        // The lambda runs only when the level passes; log then checks the level a second time
        // before printing.
        if (shouldLog(LogLevel.VERBOSE)) log(LogLevel.VERBOSE, tag, message())
    }

    fun d(tag: String? = null, message: () -> String) {
        if (shouldLog(LogLevel.DEBUG)) log(LogLevel.DEBUG, tag, message())
    }

    fun i(tag: String? = null, message: () -> String) {
        if (shouldLog(LogLevel.INFO)) log(LogLevel.INFO, tag, message())
    }

    fun w(tag: String? = null, message: () -> String) {
        if (shouldLog(LogLevel.WARN)) log(LogLevel.WARN, tag, message())
    }

    fun e(tag: String? = null, throwable: Throwable? = null, message: () -> String) {
        if (shouldLog(LogLevel.ERROR)) log(LogLevel.ERROR, tag, message(), throwable)
    }
}
