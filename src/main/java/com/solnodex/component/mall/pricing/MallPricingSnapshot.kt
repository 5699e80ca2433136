/*
 * Immutable, preformatted pricing values. descriptionSegments leaves out null text fields, and the
 * two flags gate the confirm and info actions.
 */
package com.solnodex.component.mall.pricing

data class MallPricingSnapshot(
    val priceInput: String,
    val feeFormulaText: String,
    val standardFeeRateText: String?,
    val actualFeeRateText: String?,
    val serviceFeeText: String?,
    val estimatedTakeHomeText: String?,
    val confirmEnabled: Boolean,
    val infoEnabled: Boolean
)
