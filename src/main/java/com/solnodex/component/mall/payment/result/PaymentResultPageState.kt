/*
 * Models the payment result page as a Confirming state, with nullable cycle, deadline and
 * next-poll timestamps plus an in-flight flag, or as one of three outcomes without fields.
 */
package com.solnodex.component.mall.payment.result

sealed interface PaymentResultPageState {
    data class Confirming(
        val cycleId: Long? = null,
        val deadlineAtMillis: Long? = null,
        val nextPollAtMillis: Long? = null,
        val requestInFlight: Boolean = false,
    ) : PaymentResultPageState

    data object Success : PaymentResultPageState

    data object Unfinished : PaymentResultPageState

    data object NoResult : PaymentResultPageState
}
