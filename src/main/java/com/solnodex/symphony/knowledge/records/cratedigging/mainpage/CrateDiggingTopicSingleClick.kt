/*
 * Handles a tap on a single-topic card. It first routes to the item's action and then reports the
 * click at a fixed position of 1 with the single-topic module label.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.navigate.handleRouter

class CrateDiggingTopicSingleClick(
    private val item: CardEpisodeModel?,
    private val viewModel: CrateDiggingTabViewModel,
    private val card: CardListDetail,
    private val cardOffset: Int
) : () -> Unit {
    override fun invoke() {
        // If item is null, null is passed as the action.
        handleRouter(item?.action)
        viewModel.trackTopicCardItemClick(card, item, cardOffset, 1, "单话题卡片")
    }

}
