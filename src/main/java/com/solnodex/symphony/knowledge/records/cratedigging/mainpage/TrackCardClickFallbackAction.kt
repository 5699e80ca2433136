/*
 * Tracks a card click with the bound card and offset. It makes the same view model call as
 * TrackCardClickAction, only with named arguments.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail

class TrackCardClickFallbackAction(
    private val viewModel: CrateDiggingTabViewModel,
    private val card: CardListDetail,
    private val cardOffset: Int,
) : () -> Unit {

    override fun invoke() {
        viewModel.trackCardClick(card = card, cardOffset = cardOffset)
    }
}
