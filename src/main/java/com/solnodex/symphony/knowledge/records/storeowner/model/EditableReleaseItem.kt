/*
 * Pairs a record with a price kept as text, defaulting to empty, and reads the record's entity id
 * as a number.
 */
package com.solnodex.symphony.knowledge.records.storeowner.model

import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity

data class EditableReleaseItem(
    val record: RecordEntity,
    val price: String = "",
) {
    /**
     * Null when entityId is null or not a valid Long, for example "abc"; "42" gives 42.
     */
    val releaseId: Long?
        get() = record.entityId?.toLongOrNull()
}
