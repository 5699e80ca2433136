/*
 * Display badge with an optional title and a required, non-null icon URL.
 */
package com.solnodex.component.mall.order.detail

data class OrderBadge(
    val title: String?,
    val iconUrl: String,
)
