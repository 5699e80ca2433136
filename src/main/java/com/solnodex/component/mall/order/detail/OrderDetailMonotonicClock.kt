/*
 * Fun interface with one method returning milliseconds, so a lambda can implement it.
 */
package com.solnodex.component.mall.order.detail

fun interface OrderDetailMonotonicClock {
    fun nowMillis(): Long
}
