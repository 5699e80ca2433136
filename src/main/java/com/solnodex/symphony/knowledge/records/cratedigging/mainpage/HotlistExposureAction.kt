/*
 * Reports that a hotlist card was exposed, passing the bound card, its offset and the card title
 * to the tab view model.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail

class HotlistExposureAction(
    private val viewModel: CrateDiggingTabViewModel,
    private val card: CardListDetail,
    private val cardOffset: Int,
) : (Int, Int, String) -> Unit {

    override fun invoke(itemCount: Int, visibleItemCount: Int, cardTitle: String) {
        // Only the title comes from the call; the card and offset were fixed when the action was
        // built.
        viewModel.trackHotlistExposure(card, cardOffset, cardTitle)
    }
}
