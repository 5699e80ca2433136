/*
 * Pairs a raw status code with a count of orders.
 */
package com.solnodex.component.mall.order.list

data class OrderStatusCount(val status: Int, val count: Int)
