package com.solnodex.component.mall.order.detail

/**
 * 商城订单详情操作结果。
 *
 * @property h5Url H5 地址
 */
data class OrderActionResult(
    val h5Url: String?,
)
