/*
 * Holds the order number, payment number and status that one payment query returns.
 */
package com.solnodex.component.mall.payment.result

data class PaymentQueryResult(
    val orderNo: String,
    val paymentNo: String,
    val status: PaymentQueryStatus
)
