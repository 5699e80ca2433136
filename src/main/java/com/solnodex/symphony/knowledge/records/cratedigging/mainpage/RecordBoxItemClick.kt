/*
 * Reports a tap on one record inside an immersive record box card, passing both the box page model
 * and the tapped record along with the card's id, template and offset.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity

internal class RecordBoxItemClick(
    private val viewModel: CrateDiggingTabViewModel,
    private val item: CrateDiggingListItem,
    private val cardOffset: Int,
) : (ImmersiveRecordBoxPageUiModel, RecordEntity) -> Unit {
    override fun invoke(model: ImmersiveRecordBoxPageUiModel, entity: RecordEntity) {
        // Throws ClassCastException unless item is an ImmersiveRecordBoxCardItem.
        viewModel.trackRecordBoxItemClick(
            cardId = (item as CrateDiggingListItem.ImmersiveRecordBoxCardItem).cardId,
            layoutTpl = item.layoutTpl,
            cardOffset = cardOffset,
            box = model,
            release = entity,
        )
    }
}
