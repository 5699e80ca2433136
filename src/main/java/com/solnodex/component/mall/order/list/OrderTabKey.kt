/*
 * Identifies one order-list tab by its role and tab pairing.
 */
package com.solnodex.component.mall.order.list

import com.solnodex.component.mall.api.IMallService

data class OrderTabKey(
    val role: IMallService.OrderRole,
    val tab: IMallService.OrderTab,
)
