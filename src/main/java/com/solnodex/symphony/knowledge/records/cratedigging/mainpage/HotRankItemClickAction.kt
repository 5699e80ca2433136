/*
 * Tracks a click on one entry of a hot-rank card. It forwards the entry, its position and the
 * caller's display text together with the bound card and offset.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail

class HotRankItemClickAction(
    private val viewModel: CrateDiggingTabViewModel,
    private val card: CardListDetail,
    private val cardOffset: Int,
) : (CardEpisodeModel, Int, String) -> Unit {

    override fun invoke(item: CardEpisodeModel, itemIndex: Int, text: String) {
        // The caller's text goes out as showName, and contentOffset is itemIndex plus one, so
        // index 0 reports 1.
        viewModel.trackHotRankItemClick(
            card = card,
            cardOffset = cardOffset,
            data = item,
            contentOffset = itemIndex + 1,
            showName = text,
        )
    }
}
