/*
 * Reports a button click on an immersive record box card to the view model, with a fixed button
 * label.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

internal class AutoEnterRecordRoomClick(
    private val viewModel: CrateDiggingTabViewModel,
    private val item: CrateDiggingListItem,
    private val cardOffset: Int,
) : () -> Unit {
    override fun invoke() {
        // Precondition: item must be an ImmersiveRecordBoxCardItem, or the cast throws.
        viewModel.trackRecordBoxButtonClick(
            cardId = (item as CrateDiggingListItem.ImmersiveRecordBoxCardItem).cardId,
            layoutTpl = item.layoutTpl,
            cardOffset = cardOffset,
            buttonName = "自动进入淘碟室",
        )
    }
}
