/*
 * Identifies the product, SKU and product version to confirm checkout for.
 */
package com.solnodex.component.mall.checkout

data class MallCheckoutConfirmCommand(
    val productId: String,
    val skuCode: String,
    val productVersion: Int,
)
