/*
 * Declares the suspend lookup that returns a route's current payment state.
 */
package com.solnodex.component.mall.payment.result

interface PaymentQueryRepository {
    suspend fun query(input: PaymentResultRouteInput): PaymentQueryResult
}
