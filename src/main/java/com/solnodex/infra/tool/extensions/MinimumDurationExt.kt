package com.solnodex.infra.tool.extensions

import android.os.SystemClock
import kotlinx.coroutines.delay

/**
 * Runs [block] and returns its result no sooner than [minimumDurationMillis] after the start, so a
 * loading state shown around it does not flash.
 */
suspend fun <T> executeWithMinimumDuration(minimumDurationMillis: Long, block: suspend () -> T): T {
    val start = SystemClock.elapsedRealtime()
    val result = block()
    val remaining = minimumDurationMillis - (SystemClock.elapsedRealtime() - start)
    if (remaining > 0) {
        delay(remaining)
    }
    return result
}
