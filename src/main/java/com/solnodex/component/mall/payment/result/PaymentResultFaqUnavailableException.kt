/*
 * Unchecked exception with a fixed message and no cause, so instances differ only by their stack
 * trace.
 */
package com.solnodex.component.mall.payment.result

class PaymentResultFaqUnavailableException : RuntimeException(
    "Payment-result FAQ contract is unavailable"
)
