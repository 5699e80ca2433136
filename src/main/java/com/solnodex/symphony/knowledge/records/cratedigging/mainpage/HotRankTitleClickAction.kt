/*
 * Tracks a click on the title area of a hot-rank card. It sends a fixed button label and the card
 * title passed in by the caller.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail

class HotRankTitleClickAction(
    private val viewModel: CrateDiggingTabViewModel,
    private val card: CardListDetail,
    private val cardOffset: Int,
) : (String) -> Unit {

    override fun invoke(cardTitle: String) {
        // The button label is a constant, so every title click reports the same buttonName and
        // only showName varies.
        viewModel.trackHotRankTitleClick(
            card = card,
            cardOffset = cardOffset,
            buttonName = "查看完整榜单",
            showName = cardTitle,
        )
    }
}
