/*
 * Reports a click on an item inside a topic aggregation card, tagging the event with the card, the
 * card's offset and a fixed module label.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail

class CrateDiggingTopicClickItem(
    private val viewModel: CrateDiggingTabViewModel,
    private val card: CardListDetail,
    private val cardOffset: Int
) : (CardEpisodeModel, Int) -> Unit {
    override fun invoke(entity: CardEpisodeModel, row: Int) {
        // The event receives row + 1, so a row argument of 0 is sent as position 1.
        viewModel.trackTopicCardItemClick(card, entity, cardOffset, row + 1, "话题聚合")
    }

}
