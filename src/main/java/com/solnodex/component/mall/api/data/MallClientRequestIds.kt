/*
 * Produces strictly increasing decimal id strings from the millisecond clock, shared by all
 * threads through one atomic value.
 */
package com.solnodex.component.mall.api.data

import java.util.concurrent.atomic.AtomicLong
import kotlin.math.max

object MallClientRequestIds {
    private val lastTimestamp = AtomicLong(0L)

    fun next(): String {
        var value: Long
        do {
            val previous = lastTimestamp.get()
            // Two calls within millisecond 1000 yield 1000 then 1001; a lost compareAndSet race
            // rereads and retries.
            value = max(System.currentTimeMillis(), previous + 1L)
        } while (!lastTimestamp.compareAndSet(previous, value))
        return value.toString()
    }
}
