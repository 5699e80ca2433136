/*
 * Outcome of a mall operation: success and message, plus an optional affected id, updated product
 * data or removed id.
 */
package com.solnodex.component.mall.api.data

data class MallOperationResult(
    val success: Boolean,
    val message: String,
    val productId: String? = null,
    val updatedProduct: MallProductSummary? = null,
    val updatedDetail: MallProductDetail? = null,
    val removedProductId: String? = null,
)
