package com.solnodex.component.mall.order.detail

/**
 * Operation button of an order.
 */
data class OrderOperationButton(
    val code: String,
    val text: String,
    val sortNo: Int
)
