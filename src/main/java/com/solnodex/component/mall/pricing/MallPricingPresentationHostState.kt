/*
 * Holds the pricing screen's price draft and whether the service-fee info is open. Each change
 * returns a new copy, so callers must keep the returned value.
 */
package com.solnodex.component.mall.pricing

import com.solnodex.component.mall.publish.toMallPriceEditingInput

internal data class MallPricingPresentationHostState(
    val priceDraft: String,
    val showingServiceFeeInfo: Boolean = false
) {
    fun closeServiceFeeInfo(): MallPricingPresentationHostState =
        copy(showingServiceFeeInfo = false)

    fun openServiceFeeInfo(): MallPricingPresentationHostState =
        copy(showingServiceFeeInfo = true)

    /**
     * Both this and start pass input through toMallPriceEditingInput, so the stored draft holds
     * the edited form rather than the raw text.
     */
    fun updateDraft(rawPrice: String): MallPricingPresentationHostState =
        copy(
            priceDraft = rawPrice.toMallPriceEditingInput()
        )

    companion object {
        fun start(initialPrice: String): MallPricingPresentationHostState =
            MallPricingPresentationHostState(
                priceDraft = initialPrice.toMallPriceEditingInput(),
                showingServiceFeeInfo = false
            )
    }
}
