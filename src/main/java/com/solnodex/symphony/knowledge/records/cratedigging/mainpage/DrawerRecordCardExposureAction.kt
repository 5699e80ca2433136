/*
 * Reports the exposure of one record inside a drawer card to the tab view model. It pairs the
 * shown item with the card and card offset fixed at construction.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail

class DrawerRecordCardExposureAction(
    private val viewModel: CrateDiggingTabViewModel,
    private val card: CardListDetail,
    private val cardOffset: Int,
) : (CardEpisodeModel, Int) -> Unit {

    override fun invoke(item: CardEpisodeModel, itemIndex: Int) {
        // contentOffset is one-based, so the item at itemIndex 0 is reported as 1.
        viewModel.trackDrawerRecordCardExposure(
            card = card,
            item = item,
            cardOffset = cardOffset,
            contentOffset = itemIndex + 1,
        )
    }
}
