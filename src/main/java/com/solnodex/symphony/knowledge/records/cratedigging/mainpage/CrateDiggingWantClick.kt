/*
 * Handles a want-list click on an entry in a card. When isInWantList is true it toggles the entry
 * through the view model. It then reports the click with the card and the card's offset in the
 * list.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail

class CrateDiggingWantClick(
    private val viewModel: CrateDiggingTabViewModel,
    private val card: CardListDetail,
    private val cardOffset: Int
) : (CardEpisodeModel, Int, Boolean) -> Unit {
    override fun invoke(entity: CardEpisodeModel, position: Int, isInWantList: Boolean) {
        if (isInWantList) {
            viewModel.toggleWantList(entity.entityId, entity.recordMarkStatus)
        }
        // The label uses the status the entity held before the toggle: 0 gives the add label, and
        // any other value gives the cancel label.
        val buttonText = if (entity.recordMarkStatus == 0) "加入心愿单" else "取消添加心愿单"
        viewModel.trackWishClick(entity, card, cardOffset, buttonText)
    }

}
