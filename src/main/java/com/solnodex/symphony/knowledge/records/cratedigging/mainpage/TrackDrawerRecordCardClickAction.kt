/*
 * Tracks a click on a drawer record card as a whole, sending the card and card offset bound at
 * construction to the tab view model.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail

class TrackDrawerRecordCardClickAction(
    private val viewModel: CrateDiggingTabViewModel,
    private val card: CardListDetail,
    private val cardOffset: Int,
) : () -> Unit {

    override fun invoke() {
        viewModel.trackDrawerRecordCardClick(card, cardOffset)
    }
}
