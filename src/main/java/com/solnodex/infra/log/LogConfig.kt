/*
 * Holds what DynaLog reads on every call: whether logging is on, the lowest level printed, the tag
 * prefix and the printers. Builder starts from the same defaults as the constructor.
 */
package com.solnodex.infra.log

import com.solnodex.infra.log.printer.LogPrinter

/**
 * 日志配置类
 */
data class LogConfig(
    val enable: Boolean = true,
    val minLevel: LogLevel = LogLevel.VERBOSE,
    val tagPrefix: String = "Dyna",
    val printers: List<LogPrinter> = emptyList()
) {
    companion object {
        val DEFAULT = LogConfig()
        fun builder() = Builder()
    }

    class Builder {
        private var enable: Boolean = true
        private var minLevel: LogLevel = LogLevel.VERBOSE
        private var tagPrefix: String = "Dyna"
        private val printers: MutableList<LogPrinter> = mutableListOf()

        fun enable(enable: Boolean) = apply { this.enable = enable }
        fun minLevel(level: LogLevel) = apply { this.minLevel = level }
        fun tagPrefix(prefix: String) = apply { this.tagPrefix = prefix }
        fun addPrinter(printer: LogPrinter) = apply { printers.add(printer) }
        fun addPrinters(vararg printer: LogPrinter) = apply { printers.addAll(printer.asList()) }

        /**
         * toList copies the list, so printers added to the builder after build do not reach the
         * returned config; an empty list makes DynaLog.init fall back to a console printer.
         */
        fun build() = LogConfig(
            enable = enable,
            minLevel = minLevel,
            tagPrefix = tagPrefix,
            printers = printers.toList()
        )
    }
}
