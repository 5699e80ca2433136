/*
 * Suspending abstraction that turns a payment create command into a result.
 */
package com.solnodex.component.mall.checkout

interface MallCheckoutPaymentRepository {
    suspend fun createPayment(command: MallPaymentCreateCommand): MallPaymentCreateResult
}
