/*
 * Maps server status codes to named order states.
 */
package com.solnodex.component.mall.order.list

enum class OrderStatus(val wireValue: Int?) {
    PENDING_PAYMENT(10),
    PENDING_SHIPMENT(20),
    PENDING_RECEIPT(30),
    PENDING_REVIEW(40),
    CLOSED(90),
    UNKNOWN(null);

    companion object {
        /**
         * Unlisted codes, and null, fall back to UNKNOWN.
         */
        fun fromWireValue(value: Int?): OrderStatus =
            entries.firstOrNull { it.wireValue == value } ?: UNKNOWN
    }
}
