/*
 * Carries an order-creation request; the three cent amounts default to 0 when omitted, while
 * clientRequestId must always be given.
 */
package com.solnodex.component.mall.checkout

data class MallOrderCreateCommand(
    val productId: String,
    val skuCode: String,
    val productVersion: Int,
    val addressId: String,
    val buyerRemark: String?,
    val productAmountCent: Long = 0L,
    val freightAmountCent: Long = 0L,
    val payableAmountCent: Long = 0L,
    val clientRequestId: String,
)
