/*
 * Carries the outcome of an order action; h5Url stays null unless set.
 */
package com.solnodex.component.mall.order.list

data class OrderActionResult(
    val h5Url: String? = null
)
