/*
 * Holds the title, body and confirm-button text for confirming an order action.
 */
package com.solnodex.component.mall.order.list

data class OrderActionConfirmationCopy(
    val title: String,
    val content: String,
    val confirmText: String
)
