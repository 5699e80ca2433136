/*
 * Suspending FAQ source, so load must be called from a coroutine or another suspend function.
 */
package com.solnodex.component.mall.payment.result

interface PaymentResultFaqRepository {
    suspend fun load(): PaymentResultFaqContent
}
