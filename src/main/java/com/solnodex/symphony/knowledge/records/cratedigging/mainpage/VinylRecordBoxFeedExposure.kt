/*
 * Reports one record box's feed exposure, using its index and the ui model's id, title and content
 * type.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

internal class VinylRecordBoxFeedExposure(
    private val item: CrateDiggingListItem,
    private val viewModel: CrateDiggingTabViewModel,
    private val uiModel: RecommendRecordBoxUiModel,
) : () -> Unit {
    override fun invoke() {
        val recordBoxItem = item as CrateDiggingListItem.VinylRecordBoxItem
        // At index 0 the feed card exposure is sent first and the content exposure after it. Other
        // indexes send only the content exposure.
        if (recordBoxItem.index == 0) viewModel.trackVinylFeedCardExposure()
        viewModel.trackVinylFeedContentExposure(
            entityId = uiModel.entityId,
            title = uiModel.title,
            contentType = uiModel.contentType,
            index = recordBoxItem.index,
        )
    }
}
