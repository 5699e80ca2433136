/*
 * Unchecked exception carrying only a message string and no cause.
 */
package com.solnodex.component.mall.payment.result

class PaymentResultDataException(message: String) : RuntimeException(message)
