/*
 * Lists order operations with their server string and whether a confirmation dialog must come
 * before running them.
 */
package com.solnodex.component.mall.order.list

enum class OrderOperation(
    val wireValue: String,
    val needsConfirmation: Boolean,
) {
    CONTACT_COUNTERPARTY("CONTACT_COUNTERPARTY", needsConfirmation = false),
    REFUND_ORDER("REFUND_ORDER", needsConfirmation = false),
    CANCEL_ORDER("CANCEL_ORDER", needsConfirmation = true),
    CLOSE_ORDER("CLOSE_ORDER", needsConfirmation = true),
    DELETE_ORDER("DELETE_ORDER", needsConfirmation = true),
    CONTINUE_PAYMENT("CONTINUE_PAYMENT", needsConfirmation = false),
    GO_SHIP("GO_SHIP", needsConfirmation = false),
    DELIVERY_DETAIL("DELIVERY_DETAIL", needsConfirmation = false),
    DELIVERY_TRACK("DELIVERY_TRACK", needsConfirmation = false);

    companion object {
        /**
         * Exact, case-sensitive match; null or unknown strings give null.
         */
        fun fromWireValue(value: String?): OrderOperation? =
            entries.firstOrNull { it.wireValue == value }
    }
}
