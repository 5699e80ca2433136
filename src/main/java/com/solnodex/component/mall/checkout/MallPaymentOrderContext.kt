/*
 * Pairs an order number with its product id.
 */
package com.solnodex.component.mall.checkout

public data class MallPaymentOrderContext(
    val orderNo: String,
    val productId: String,
)
