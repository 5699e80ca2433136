/*
 * Click callback for the swipe button of an immersive record box card, reporting the card id,
 * layout template, stored offset and a fixed button name.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

class RecordBoxButtonClickAction(
    private val viewModel: CrateDiggingTabViewModel,
    private val item: CrateDiggingListItem,
    private val cardOffset: Int
) : () -> Unit {
    override fun invoke() {
        // The item must be an ImmersiveRecordBoxCardItem; the cast throws otherwise and
        // smart-casts item for the fields below.
        item as CrateDiggingListItem.ImmersiveRecordBoxCardItem
        viewModel.trackRecordBoxButtonClick(
            cardId = item.cardId,
            layoutTpl = item.layoutTpl,
            cardOffset = cardOffset,
            buttonName = "多唱片箱左右滑动"
        )
    }
}
