/*
 * Handles uncaught thread exceptions by passing each one to DynaLog.e; it does nothing else.
 */
package com.solnodex.symphony

import com.solnodex.infra.log.DynaLog

internal class DynaExceptionHandler : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(t: Thread, e: Throwable) {
        DynaLog.e("UNHEARD 崩溃！", e)

    }
}
