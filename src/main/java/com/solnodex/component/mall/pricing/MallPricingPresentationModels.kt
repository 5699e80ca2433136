/*
 * Turns a service-fee configuration into a display model, and a pricing snapshot into ordered text
 * segments for rendering. Only the standard-rate segment is struck through, and each later group
 * starts on a new line.
 */
package com.solnodex.component.mall.pricing

import com.solnodex.component.mall.impl.data.MallServiceFeeConfiguration

/**
 * Segments come in this order: formula, rate line, service fee, then take-home, and null parts are
 * skipped. For example, standard "6%" and actual "3%" give "\n", "6%" struck, "  " and "3%".
 */
internal fun MallPricingSnapshot.descriptionSegments(
    infoEntryText: String?,
    serviceFeeLabel: String,
    estimatedTakeHomeLabel: String
): List<MallPricingDescriptionSegment> = buildList {
    // The info entry text is appended after the marker only when infoEnabled is set and the text
    // is non-null.
    add(
        MallPricingDescriptionSegment(
            text = feeFormulaText + (
                infoEntryText
                    ?.takeIf { infoEnabled }
                    ?.let { "  ⓘ $it" }
                    .orEmpty()
                ),
            strikeThrough = false
        )
    )
    if (!standardFeeRateText.isNullOrBlank() || !actualFeeRateText.isNullOrBlank()) {
        add(MallPricingDescriptionSegment(text = "\n", strikeThrough = false))
        standardFeeRateText
            ?.takeIf { it.isNotBlank() }
            ?.let { add(MallPricingDescriptionSegment(text = it, strikeThrough = true)) }
        // The two-space gap is added only when both rates are shown.
        if (!standardFeeRateText.isNullOrBlank() && !actualFeeRateText.isNullOrBlank()) {
            add(MallPricingDescriptionSegment(text = "  ", strikeThrough = false))
        }
        actualFeeRateText
            ?.takeIf { it.isNotBlank() }
            ?.let { add(MallPricingDescriptionSegment(text = it, strikeThrough = false)) }
    }
    serviceFeeText?.let {
        add(
            MallPricingDescriptionSegment(
                text = "\n$serviceFeeLabel  $it",
                strikeThrough = false
            )
        )
    }
    estimatedTakeHomeText?.let {
        add(
            MallPricingDescriptionSegment(
                text = "\n$estimatedTakeHomeLabel  $it",
                strikeThrough = false
            )
        )
    }
}

internal fun MallServiceFeeConfiguration.toPricingDisplayModel(
    feeFormulaText: String
): MallPricingDisplayModel =
    MallPricingDisplayModel(
        actualFeeRate = effectiveRate,
        feeFormulaText = feeFormulaText,
        serviceFeeTitle = description?.title.orEmpty(),
        serviceFeeDescription = description?.body.orEmpty(),
        serviceFeeDisclaimer = description?.note,
        standardFeeRateText = baseRateText.takeIf {
            // The base rate text is kept only for a discount, so an equal or higher effective rate
            // shows just the actual rate.
            baseRate != null && effectiveRate < baseRate
        },
        actualFeeRateText = effectiveRateText,
        detailActionText = description?.detailLinkText
    )
