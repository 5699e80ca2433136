package com.solnodex.symphony.common.utils.extensions

/** Log level enum */
enum class LogLevel {
    /** Verbose log level */
    VERBOSE,

    /** Debug log level */
    DEBUG,

    /** Info log level */
    INFO,

    /** Warn log level */
    WARN,

    /** Error log level */
    ERROR
}
