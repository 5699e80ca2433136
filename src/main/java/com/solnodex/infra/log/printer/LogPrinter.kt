package com.solnodex.infra.log.printer

import com.solnodex.infra.log.LogLevel

/**
 * One output of DynaLog; every printer of the config receives each message that passes the level filter.
 */
interface LogPrinter {
    fun print(level: LogLevel, tag: String, message: String, throwable: Throwable?)
}
