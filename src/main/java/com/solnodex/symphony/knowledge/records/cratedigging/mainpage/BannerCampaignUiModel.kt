/*
 * Wraps one card's banner pages in an immutable list, delegating indexed access and size to it.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import kotlinx.collections.immutable.ImmutableList

data class BannerCampaignUiModel(
    val cardId: String,
    val layoutTpl: String,
    val pages: ImmutableList<BannerCampaignPageUiModel>,
    val dataKey: String,
) {
    operator fun get(index: Int): BannerCampaignPageUiModel = pages[index]

    /**
     * Out-of-range indices give null here, whereas get throws.
     */
    fun getOrNull(index: Int): BannerCampaignPageUiModel? = pages.getOrNull(index)

    val size: Int
        get() = pages.size
}
