/*
 * A list's first and last visible item indexes and its total item count.
 */
package com.solnodex.symphony.knowledge.records.timeline

internal data class TimelinePagingBoundary(
    val firstVisibleItemIndex: Int,
    val lastVisibleItemIndex: Int,
    val totalItemsCount: Int,
)
