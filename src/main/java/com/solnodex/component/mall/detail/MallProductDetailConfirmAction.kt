/*
 * Confirmation dialog texts paired with the product operation being confirmed.
 */
package com.solnodex.component.mall.detail

data class MallProductDetailConfirmAction(
    val title: String,
    val message: String,
    val confirmText: String,
    val dismissText: String,
    val operation: MallProductDetailConfirmOperation
)
