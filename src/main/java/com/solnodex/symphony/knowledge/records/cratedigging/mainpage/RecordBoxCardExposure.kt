/*
 * Reports that an immersive record box card was shown, using a fixed card name.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

internal class RecordBoxCardExposure(
    private val viewModel: CrateDiggingTabViewModel,
    private val item: CrateDiggingListItem,
    private val cardOffset: Int,
) : () -> Unit {
    override fun invoke() {
        // The cast throws unless item is an ImmersiveRecordBoxCardItem, and the reads after it use
        // the smart-cast item.
        viewModel.trackCardExposure(
            layoutTpl = (item as CrateDiggingListItem.ImmersiveRecordBoxCardItem).layoutTpl,
            cardId = item.cardId,
            cardOffset = cardOffset,
            cardName = "唱片箱聚合",
        )
    }
}
