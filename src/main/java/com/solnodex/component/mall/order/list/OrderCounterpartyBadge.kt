/*
 * Holds a nullable badge id, title and icon URL; data-class equality compares all three.
 */
package com.solnodex.component.mall.order.list

data class OrderCounterpartyBadge (val badgeId: String?, val title: String?, val iconUrl: String?)
