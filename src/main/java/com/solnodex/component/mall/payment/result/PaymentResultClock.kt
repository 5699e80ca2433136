/*
 * Supplies the current time in milliseconds; being a fun interface, a lambda can implement it.
 */
package com.solnodex.component.mall.payment.result

fun interface PaymentResultClock {
    fun nowMillis(): Long
}
