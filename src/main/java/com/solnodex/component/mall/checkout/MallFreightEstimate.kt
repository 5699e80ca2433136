/*
 * Freight quote amount, held both as a decimal yuan value and as cents.
 */
package com.solnodex.component.mall.checkout

import java.math.BigDecimal

data class MallFreightEstimate(
    val amountYuan: BigDecimal,
    val amountCent: Long,
)
