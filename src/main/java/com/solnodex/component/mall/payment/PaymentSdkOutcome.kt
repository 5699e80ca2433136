/*
 * Enumerates the outcome values a payment result can report for its method.
 */
package com.solnodex.component.mall.payment

enum class PaymentSdkOutcome {
    COMPLETED,
    CANCELLED,
    CHANNEL_ERROR,
    UNKNOWN,
    LAUNCH_FAILURE,
    UNSUPPORTED_METHOD,
    BUSY,
}
