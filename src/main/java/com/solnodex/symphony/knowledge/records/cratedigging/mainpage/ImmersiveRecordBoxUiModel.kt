/*
 * Converts fetched record box items into the pager model, one page per item in input order.
 * Missing ids, content types, titles, creator names and reasons become empty strings, while the
 * creator picture and recommend type pass through unchanged.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import com.solnodex.symphony.common.data.solnodex.bean.knowledge.ImmersiveRecordBoxItem
import kotlinx.collections.immutable.toImmutableList

fun List<ImmersiveRecordBoxItem>.toImmersiveRecordBoxPagerUiModel(): ImmersiveRecordBoxPagerUiModel {
    // A null summary yields no covers, and each null cover becomes an empty string, so the cover
    // count always equals the summary length.
    val pages = map { item ->
        ImmersiveRecordBoxPageUiModel(
            item.recordBox.entityId ?: "",
            item.recordBox.contentType?.toString() ?: "",
            item.recordBox.properTitle ?: "",
            item.recordBox.creator?.name ?: "",
            item.recordBox.creator?.pic,
            item.recommendReason ?: "",
            item.recommendType,
            (item.recordBox.recordSummary ?: emptyList()).map { it.cover.orEmpty() }.toImmutableList(),
        )
    }.toImmutableList()
    // The data key is the comma-joined list of all box ids.
    return ImmersiveRecordBoxPagerUiModel(pages, pages.joinToString(",") { it.boxId })
}
