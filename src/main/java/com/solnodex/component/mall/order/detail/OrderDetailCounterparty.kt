/*
 * Holds an order's counterparty: identifiers, avatar, store-owner flag, badge and optional action
 * URI.
 */
package com.solnodex.component.mall.order.detail

data class OrderDetailCounterparty(
    val uid: String?,
    val name: String?,
    val avatar: String?,
    val storeOwner: Boolean,
    val badge: OrderBadge?,
    val actionUri: String? = null
)
