/*
 * Tracks a click on a whole card by passing the card and its offset, both fixed at construction,
 * to the tab view model.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail

class TrackCardClickAction(
    private val viewModel: CrateDiggingTabViewModel,
    private val card: CardListDetail,
    private val cardOffset: Int,
) : () -> Unit {

    override fun invoke() {
        viewModel.trackCardClick(card, cardOffset)
    }
}
