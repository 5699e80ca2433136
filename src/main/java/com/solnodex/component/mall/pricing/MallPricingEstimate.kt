/*
 * Fee and take-home amounts produced by MallPricingCalculator, both at scale 2.
 */
package com.solnodex.component.mall.pricing

import java.math.BigDecimal

internal data class MallPricingEstimate(
    val serviceFee: BigDecimal,
    val estimatedTakeHome: BigDecimal?
)
