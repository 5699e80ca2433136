/*
 * Holds the visible item index range, an optional visible content-item range and the total item
 * count, with the scroll flag defaulting to false.
 */
package com.solnodex.symphony.knowledge.records.timeline

data class TimelineRawPagingBoundary(
    val firstVisibleItemIndex: Int,
    val lastVisibleItemIndex: Int,
    val firstVisibleContentItemIndex: Int?,
    val lastVisibleContentItemIndex: Int?,
    val totalItemsCount: Int,
    val isScrollInProgress: Boolean = false
)
