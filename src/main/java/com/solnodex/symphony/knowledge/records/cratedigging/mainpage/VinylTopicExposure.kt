/*
 * Reports a vinyl topic item's exposure with its record and index.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

internal class VinylTopicExposure(
    private val viewModel: CrateDiggingTabViewModel,
    private val item: CrateDiggingListItem,
) : () -> Unit {
    override fun invoke() {
        // If the record is null, the early return skips tracking entirely.
        viewModel.trackVinylTopicExposure(
            record = (item as CrateDiggingListItem.VinylTopicItem).record ?: return,
            index = item.index,
        )
    }
}
