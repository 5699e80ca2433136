/*
 * Exposure callback for one page inside an immersive record box card, reporting that page and its
 * position together with the card's id, template and offset.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

class RecordBoxItemExposureAction(
    private val viewModel: CrateDiggingTabViewModel,
    private val item: CrateDiggingListItem,
    private val cardOffset: Int
) : (ImmersiveRecordBoxPageUiModel, Int) -> Unit {
    override fun invoke(page: ImmersiveRecordBoxPageUiModel, index: Int) {
        item as CrateDiggingListItem.ImmersiveRecordBoxCardItem
        // contentOffset is one-based: the page at index 0 is reported as 1, and index 2 as 3.
        viewModel.trackRecordBoxItemExposure(
            cardId = item.cardId,
            layoutTpl = item.layoutTpl,
            cardOffset = cardOffset,
            item = page,
            contentOffset = index + 1
        )
    }
}
