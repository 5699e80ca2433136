/*
 * Tracks a click on one entry of a rank card. It forwards the entry and its position with the card
 * and card offset bound when the action was created.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail

class RankItemClickAction(
    private val viewModel: CrateDiggingTabViewModel,
    private val card: CardListDetail,
    private val cardOffset: Int,
) : (CardEpisodeModel, Int) -> Unit {

    override fun invoke(item: CardEpisodeModel, itemIndex: Int) {
        // contentOffset counts from one, so itemIndex 0 is sent as 1.
        viewModel.trackRankItemClick(
            card = card,
            cardOffset = cardOffset,
            data = item,
            contentOffset = itemIndex + 1,
        )
    }
}
