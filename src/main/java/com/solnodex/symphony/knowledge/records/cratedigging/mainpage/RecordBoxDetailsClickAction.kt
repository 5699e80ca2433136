/*
 * Reports a details click on an immersive record box card to the view model with the card's id,
 * layout template and stored offset.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

class RecordBoxDetailsClickAction(
    private val viewModel: CrateDiggingTabViewModel,
    private val item: CrateDiggingListItem,
    private val cardOffset: Int
) : () -> Unit {
    override fun invoke() {
        // The cast requires this subtype and smart-casts item so cardId and layoutTpl can be read.
        item as CrateDiggingListItem.ImmersiveRecordBoxCardItem
        viewModel.trackRecordBoxDetailsClick(
            cardId = item.cardId,
            layoutTpl = item.layoutTpl,
            cardOffset = cardOffset
        )
    }
}
