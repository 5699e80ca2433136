/*
 * Lists the four payment states a query can report.
 */
package com.solnodex.component.mall.payment.result

enum class PaymentQueryStatus {
    INIT,
    PROCESSING,
    SUCCESS,
    CLOSED
}
