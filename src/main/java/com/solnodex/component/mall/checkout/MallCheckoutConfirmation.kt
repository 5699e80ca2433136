/*
 * Confirmed checkout result: the product plus its product, freight and payable amounts in yuan.
 */
package com.solnodex.component.mall.checkout

import java.math.BigDecimal

data class MallCheckoutConfirmation(
    val product: MallCheckoutProduct,
    val productAmountYuan: BigDecimal,
    val freightAmountYuan: BigDecimal,
    val payableAmountYuan: BigDecimal,
)
