/*
 * Pairs each fee rate with its display text; the base rate, its text and the description may be
 * null.
 */
package com.solnodex.component.mall.impl.data

import java.math.BigDecimal

data class MallServiceFeeConfiguration(
    val baseRate: BigDecimal?,
    val effectiveRate: BigDecimal,
    val baseRateText: String?,
    val effectiveRateText: String,
    val description: MallServiceFeeDescription? = null,
)
