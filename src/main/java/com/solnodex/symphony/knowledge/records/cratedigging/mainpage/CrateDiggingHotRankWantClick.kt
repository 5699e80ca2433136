/*
 * Handles a want-list click on an entry in a hot-rank card. When isInWantList is true it toggles
 * the entry's want status through the view model. It then reports the click together with the
 * card, the card's offset in the list and the rank type passed in by the caller.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail

class CrateDiggingHotRankWantClick(
    private val viewModel: CrateDiggingTabViewModel,
    private val card: CardListDetail,
    private val cardOffset: Int
) : (CardEpisodeModel, Int, Boolean, String) -> Unit {
    override fun invoke(
        entity: CardEpisodeModel,
        position: Int,
        isInWantList: Boolean,
        rankType: String
    ) {
        if (isInWantList) {
            viewModel.toggleWantList(entity.entityId, entity.recordMarkStatus)
        }
        // The label reflects the entity's status before the toggle: 0 gives the add label, and any
        // other value gives the cancel label.
        val buttonText = if (entity.recordMarkStatus == 0) "加入心愿单" else "取消添加心愿单"
        viewModel.trackHotRankWishClick(entity, card, cardOffset, buttonText, rankType)
    }

}
