/*
 * Reports one vinyl record's feed exposure, using its index and the ui model's id, title and
 * content type.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

internal class VinylFeedExposure(
    private val item: CrateDiggingListItem,
    private val viewModel: CrateDiggingTabViewModel,
    private val uiModel: RecommendRecordUiModel,
) : () -> Unit {
    override fun invoke() {
        val recordItem = item as CrateDiggingListItem.VinylRecordItem
        // Only the record at index 0 also reports the feed card exposure, and it does so before
        // its own content exposure.
        if (recordItem.index == 0) viewModel.trackVinylFeedCardExposure()
        viewModel.trackVinylFeedContentExposure(
            entityId = uiModel.entityId,
            title = uiModel.title,
            contentType = uiModel.contentType,
            index = recordItem.index,
        )
    }
}
