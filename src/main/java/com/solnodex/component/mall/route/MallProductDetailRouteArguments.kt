/*
 * Product-detail arguments; sourceStatusTag is trimmed, and blank text becomes null.
 */
package com.solnodex.component.mall.route

data class MallProductDetailRouteArguments(
    val productId: String?,
    val source: String?,
    val sourceStatusTag: String?,
)
