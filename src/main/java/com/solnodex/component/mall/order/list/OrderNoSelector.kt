/*
 * Selects an order's orderNo, usable as a key function for OrderItem lists.
 */
package com.solnodex.component.mall.order.list

internal object OrderNoSelector : (OrderItem) -> String {
    override fun invoke(item: OrderItem): String = item.orderNo
}
