/*
 * Describes the other party of an order; every field except badges may be null.
 */
package com.solnodex.component.mall.order.list

data class OrderCounterparty(
    val uid: String?,
    val name: String?,
    val avatar: String?,
    val storeOwnerStatus: Int?,
    val actionUri: String?,
    val badges: List<OrderCounterpartyBadge>
)
