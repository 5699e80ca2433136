/*
 * Lists the entry points that a pending payment record can come from.
 */
package com.solnodex.component.mall.checkout

public enum class MallPaymentEntry {
    CHECKOUT,
    ORDER_LIST,
    ORDER_DETAIL,
}
