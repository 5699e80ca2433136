/*
 * Holds an FAQ title and its items and reports whether the whole set may be shown.
 */
package com.solnodex.component.mall.payment.result

data class PaymentResultFaqContent(
    val title: String,
    val items: List<PaymentResultFaqItem>,
) {
    /**
     * One item with a blank id, question or answer makes the whole content undisplayable, as does
     * a blank title or empty list.
     */
    val isDisplayable: Boolean
        get() = title.isNotBlank()
            && items.isNotEmpty()
            && items.all { item ->
                item.id.isNotBlank()
                    && item.question.isNotBlank()
                    && item.answer.isNotBlank()
            }
}
