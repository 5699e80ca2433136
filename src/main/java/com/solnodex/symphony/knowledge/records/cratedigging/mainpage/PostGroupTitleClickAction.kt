/*
 * Tracks a click on a post group card's title, sending only the card and card offset captured at
 * construction.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail

class PostGroupTitleClickAction(
    private val viewModel: CrateDiggingTabViewModel,
    private val card: CardListDetail,
    private val cardOffset: Int,
) : () -> Unit {

    override fun invoke() {
        viewModel.trackPostGroupTitleClick(card, cardOffset)
    }
}
