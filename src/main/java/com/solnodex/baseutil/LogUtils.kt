package com.solnodex.baseutil

import com.solnodex.infra.log.DynaLog

/**
 * Log helper of the base utilities; error lines go through the app's DynaLog.
 */
object LogUtils {
    fun e(msg: String?) {
        DynaLog.e(msg ?: "")
    }
}
