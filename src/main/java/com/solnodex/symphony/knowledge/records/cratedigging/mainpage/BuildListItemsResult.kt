/*
 * Pairs built list items with record boxes mapped first by card id, then by an inner string key.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity

internal data class BuildListItemsResult(
    val items: List<CrateDiggingListItem>,
    val recordBoxesByCardId: Map<String, Map<String, RecordBoxEntity>>,
)
