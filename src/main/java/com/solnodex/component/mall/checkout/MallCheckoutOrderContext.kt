/*
 * Immutable order record carried into payment; toPaymentOrderContext keeps only orderNo and
 * productId.
 */
package com.solnodex.component.mall.checkout

data class MallCheckoutOrderContext(val orderNo: String, val status: Int, val payableAmountCent: Long, val payExpireTime: String, val serverTime: Long, val productId: String, val clientRequestId: String)
