/*
 * Resolves the record box entity for an immersive record box page by combining the card id of the
 * bound list item with the page's boxId.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity

class CrateDiggingImmersiveRecordBoxProvider(
    private val viewModel: CrateDiggingTabViewModel,
    private val item: CrateDiggingListItem
) : (ImmersiveRecordBoxPageUiModel) -> RecordBoxEntity? {
    override fun invoke(model: ImmersiveRecordBoxPageUiModel): RecordBoxEntity? {
        // The item must be an ImmersiveRecordBoxCardItem, or this cast throws ClassCastException
        // when the lambda is called.
        return viewModel.getImmersiveRecordBoxEntity(
            cardId = (item as CrateDiggingListItem.ImmersiveRecordBoxCardItem).cardId,
            boxId = model.boxId
        )
    }

}
