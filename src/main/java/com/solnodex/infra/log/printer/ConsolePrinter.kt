package com.solnodex.infra.log.printer

import com.solnodex.infra.log.LogLevel
import timber.log.Timber

/**
 * Prints to logcat through Timber (DynaLog plants a DebugTree when a ConsolePrinter is configured).
 */
class ConsolePrinter : LogPrinter {
    override fun print(level: LogLevel, tag: String, message: String, throwable: Throwable?) {
        Timber.tag(tag).log(level.priority, throwable, message)
    }
}
