/*
 * Turns a banner campaign page click into a tracking call on the tab view model.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

class BannerCampaignClickAction(
    private val viewModel: CrateDiggingTabViewModel,
    private val uiModel: BannerCampaignUiModel,
    private val cardOffset: Int,
) : (BannerCampaignPageUiModel, Int) -> Unit {

    /**
     * The event is built from the campaign card and card offset captured at construction, not from
     * the page passed in.
     */
    override fun invoke(pageUiModel: BannerCampaignPageUiModel, pageIndex: Int) {
        viewModel.trackBannerCampaignClick(
            card = uiModel,
            cardOffset = cardOffset,
        )
    }
}
