/*
 * Builds a pricing snapshot from the display model, the typed price and the shipping choice. The
 * price is normalized and kept only if it passes isMallPositivePrice and parses as a decimal. It
 * then goes, with the actual fee rate and the shipping choice, to MallPricingCalculator, whose
 * results become yen strings.
 */
package com.solnodex.component.mall.pricing

import com.solnodex.component.mall.publish.isMallPositivePrice
import com.solnodex.component.mall.publish.toMallPriceEditingInput

internal object MallPricingSnapshotBuilder {

    fun build(
        display: MallPricingDisplayModel,
        rawPriceInput: String,
        shipping: MallShippingSelection
    ): MallPricingSnapshot {
        val priceInput = rawPriceInput.toMallPriceEditingInput()
        val validatedPrice = priceInput.takeIf(String::isMallPositivePrice)
        val priceAmount = validatedPrice?.toBigDecimalOrNull()
        // An estimate needs both a non-blank actual rate text and non-blank formula text. Without
        // them, the fee and take-home stay null and confirm is disabled.
        val actualRate = display.actualFeeRateText
            ?.takeIf { it.isNotBlank() && display.feeFormulaText.isNotBlank() }

        val estimate = priceAmount?.takeIf { actualRate != null }?.let {
            MallPricingCalculator.calculate(
                price = it,
                actualFeeRate = display.actualFeeRate,
                shipping = shipping
            )
        }

        return MallPricingSnapshot(
            priceInput = priceInput,
            feeFormulaText = display.feeFormulaText,
            standardFeeRateText = display.standardFeeRateText,
            actualFeeRateText = display.actualFeeRateText,
            serviceFeeText = estimate?.serviceFee?.let { "-¥${it.toPlainString()}" },
            estimatedTakeHomeText = estimate?.estimatedTakeHome?.let { "¥${it.toPlainString()}" },
            confirmEnabled = priceAmount != null && estimate != null,
            infoEnabled = display.serviceFeeTitle.isNotBlank() &&
                display.serviceFeeDescription.isNotBlank()
        )
    }
}
