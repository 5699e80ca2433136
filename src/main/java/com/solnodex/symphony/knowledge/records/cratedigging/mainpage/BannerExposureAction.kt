/*
 * A no-argument callback that reports a banner campaign's exposure to the view model with the card
 * offset it was created with.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

class BannerExposureAction(
    private val viewModel: CrateDiggingTabViewModel,
    private val uiModel: BannerCampaignUiModel,
    private val cardOffset: Int
) : () -> Unit {
    override fun invoke() {
        viewModel.trackBannerCampaignExposure(uiModel, cardOffset)
    }
}
