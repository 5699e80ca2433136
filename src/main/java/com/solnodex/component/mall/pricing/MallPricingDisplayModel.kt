/*
 * Holds the fee strings and the actual fee rate for display. Only actualFeeRate, feeFormulaText
 * and serviceFeeDescription have no defaults.
 */
package com.solnodex.component.mall.pricing

import java.math.BigDecimal

data class MallPricingDisplayModel(
    val actualFeeRate: BigDecimal?,
    val feeFormulaText: String,
    val serviceFeeTitle: String = "",
    val serviceFeeDescription: String,
    val serviceFeeDisclaimer: String? = null,
    val standardFeeRateText: String? = null,
    val actualFeeRateText: String? = null,
    val detailActionText: String? = null
)
