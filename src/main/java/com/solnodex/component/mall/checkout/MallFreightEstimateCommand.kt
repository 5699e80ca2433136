/*
 * Names the product, SKU and address that a freight estimate is requested for.
 */
package com.solnodex.component.mall.checkout

data class MallFreightEstimateCommand(
    val productId: String,
    val skuCode: String,
    val addressId: String,
)
