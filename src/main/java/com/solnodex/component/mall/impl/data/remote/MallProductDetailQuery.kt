/*
 * Carries the numeric product id and optional target type for the detail request.
 */
package com.solnodex.component.mall.impl.data.remote

data class MallProductDetailQuery(
    val productId: Long,
    val targetType: String?,
)
