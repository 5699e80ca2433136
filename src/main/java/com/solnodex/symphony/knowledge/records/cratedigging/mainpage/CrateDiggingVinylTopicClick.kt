/*
 * Reports a click in a vinyl topic list using the record fixed at construction and the index held
 * by the bound list item.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import com.solnodex.symphony.common.data.solnodex.bean.knowledge.PersonRecordItemEntity

class CrateDiggingVinylTopicClick(
    private val viewModel: CrateDiggingTabViewModel,
    private val record: PersonRecordItemEntity,
    private val item: CrateDiggingListItem
) : (PersonRecordItemEntity) -> Unit {
    override fun invoke(entity: PersonRecordItemEntity) {
        // The item must be a VinylTopicItem, or this cast throws ClassCastException.
        viewModel.trackVinylTopicClick(record, (item as CrateDiggingListItem.VinylTopicItem).index)
    }

}
