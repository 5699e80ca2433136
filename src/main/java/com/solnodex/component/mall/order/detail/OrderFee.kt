/*
 * Order fee amounts held as strings; the discount and paid amounts may be absent.
 */
package com.solnodex.component.mall.order.detail

data class OrderFee(
    val productAmount: String,
    val freightAmount: String,
    val payableAmount: String,
    val discountAmount: String?,
    val paidAmount: String?,
)
