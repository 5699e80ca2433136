package com.solnodex.component.mall.order.detail

/** 订单地址摘要。 */
data class OrderAddress(
    val contactName: String,
    val mobile: String,
    val address: String,
)
