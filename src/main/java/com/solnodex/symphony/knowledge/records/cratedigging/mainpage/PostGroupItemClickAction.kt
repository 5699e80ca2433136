/*
 * Tracks a click on one item in a post group card. It hands the item and its one-based position to
 * the tab view model with the bound card and offset.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail

class PostGroupItemClickAction(
    private val viewModel: CrateDiggingTabViewModel,
    private val card: CardListDetail,
    private val cardOffset: Int,
) : (CardEpisodeModel, Int) -> Unit {

    override fun invoke(item: CardEpisodeModel, itemIndex: Int) {
        // An itemIndex of 4 is reported as contentOffset 5.
        viewModel.trackPostGroupItemClick(
            card = card,
            cardOffset = cardOffset,
            data = item,
            contentOffset = itemIndex + 1,
        )
    }
}
