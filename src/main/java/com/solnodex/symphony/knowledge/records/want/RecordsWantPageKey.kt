/*
 * Paging key that pairs a one-based page number with the count of records already loaded.
 */
package com.solnodex.symphony.knowledge.records.want

data class RecordsWantPageKey(
    val pageNumber: Int = 1,
    val loadedCount: Int = 0,
)
