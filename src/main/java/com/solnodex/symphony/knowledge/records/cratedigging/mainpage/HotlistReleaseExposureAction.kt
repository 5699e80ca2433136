/*
 * Reports the exposure of a hotlist release to the tab view model. The release is identified by
 * the first visible episode and sent with the bound card, offset and card title.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail

class HotlistReleaseExposureAction(
    private val viewModel: CrateDiggingTabViewModel,
    private val card: CardListDetail,
    private val cardOffset: Int,
) : (Int, Int, String, CardEpisodeModel) -> Unit {

    override fun invoke(
        itemCount: Int,
        visibleItemCount: Int,
        cardTitle: String,
        visibleStartItem: CardEpisodeModel,
    ) {
        // The card title is sent as hostListName and the first visible item as episode, so each
        // call describes whatever sits at the start of the visible range.
        viewModel.trackHotlistReleaseExposure(
            card = card,
            cardOffset = cardOffset,
            hostListName = cardTitle,
            episode = visibleStartItem,
        )
    }
}
