/*
 * Pairs a nullable status code with a required, non-null description and an optional
 * OrderOperation.
 */
package com.solnodex.component.mall.order.list

data class OrderDeliveryInfo (val status: Int?, val statusDesc: String, val operation: OrderOperation?)
