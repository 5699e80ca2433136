/*
 * Order number, buyer remark, close reason and nullable timestamps of an order's lifecycle events.
 */
package com.solnodex.component.mall.order.detail

data class OrderInfo(
    val orderNo: String,
    val buyerRemark: String?,
    val closeReason: String?,
    val createTime: Long?,
    val paidTime: Long?,
    val shippedTime: Long?,
    val closedTime: Long?,
)
