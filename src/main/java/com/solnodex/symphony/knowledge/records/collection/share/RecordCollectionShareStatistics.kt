/*
 * Pairs an item count with an optional purchase price held as text.
 */
package com.solnodex.symphony.knowledge.records.collection.share

data class RecordCollectionShareStatistics(
    val totalCount: Int,
    val totalPurchasePrice: String?,
)
