/*
 * Suspending order data source: pages of orders per role and tab after a last id, status counts
 * per role, items found by order number, and order operations that return a result.
 */
package com.solnodex.component.mall.order.list

import com.solnodex.component.mall.api.IMallService

interface OrderListRepository {
    suspend fun loadPage(
        role: IMallService.OrderRole,
        tab: IMallService.OrderTab,
        lastId: String?
    ): OrderPage

    suspend fun loadCounts(role: IMallService.OrderRole): List<OrderStatusCount>

    suspend fun loadTargeted(
        role: IMallService.OrderRole,
        tab: IMallService.OrderTab,
        orderNo: String
    ): List<OrderItem>

    suspend fun execute(orderNo: String, operation: OrderOperation): OrderActionResult
}
