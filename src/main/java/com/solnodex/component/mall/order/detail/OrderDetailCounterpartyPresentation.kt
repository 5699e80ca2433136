/*
 * Counterparty values with a non-null name, at most one badge and a Boolean action flag.
 */
package com.solnodex.component.mall.order.detail

data class OrderDetailCounterpartyPresentation(
    val name: String,
    val avatar: String?,
    val storeOwnerStatus: Int?,
    val badge: OrderBadge?,
    val actionEnabled: Boolean,
)
