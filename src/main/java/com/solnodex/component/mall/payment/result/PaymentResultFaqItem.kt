/*
 * Immutable FAQ entry; blank fields are allowed here and only checked by
 * PaymentResultFaqContent.isDisplayable.
 */
package com.solnodex.component.mall.payment.result

data class PaymentResultFaqItem(
    val id: String,
    val question: String,
    val answer: String,
)
