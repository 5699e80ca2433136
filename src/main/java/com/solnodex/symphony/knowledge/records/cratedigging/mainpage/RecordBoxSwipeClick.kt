/*
 * Reports a record box card interaction to the view model as a button click with a fixed label,
 * plus the card's id, template and offset.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

internal class RecordBoxSwipeClick(
    private val viewModel: CrateDiggingTabViewModel,
    private val item: CrateDiggingListItem,
    private val cardOffset: Int,
) : () -> Unit {
    override fun invoke() {
        // item must be an ImmersiveRecordBoxCardItem, or the cast throws.
        viewModel.trackRecordBoxButtonClick(
            cardId = (item as CrateDiggingListItem.ImmersiveRecordBoxCardItem).cardId,
            layoutTpl = item.layoutTpl,
            cardOffset = cardOffset,
            buttonName = "单唱片箱上下滑动",
        )
    }
}
