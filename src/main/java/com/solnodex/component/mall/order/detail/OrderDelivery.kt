/*
 * Delivery info as a nullable freight type and one ship-place string.
 */
package com.solnodex.component.mall.order.detail

data class OrderDelivery(
    val freightType: Int?,
    val shipPlace: String?,
)
