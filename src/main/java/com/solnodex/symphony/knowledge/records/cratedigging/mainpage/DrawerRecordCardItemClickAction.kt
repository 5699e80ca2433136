/*
 * Forwards a click on one record inside a drawer card to the tab view model as a tracking event.
 * The card and card offset are bound when the action is built.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail

class DrawerRecordCardItemClickAction(
    private val viewModel: CrateDiggingTabViewModel,
    private val card: CardListDetail,
    private val cardOffset: Int,
) : (CardEpisodeModel, Int) -> Unit {

    override fun invoke(item: CardEpisodeModel, itemIndex: Int) {
        // The zero-based list index becomes a one-based contentOffset, so the third item (index 2)
        // is sent as 3.
        viewModel.trackDrawerRecordCardItemClick(
            card = card,
            item = item,
            cardOffset = cardOffset,
            contentOffset = itemIndex + 1,
        )
    }
}
