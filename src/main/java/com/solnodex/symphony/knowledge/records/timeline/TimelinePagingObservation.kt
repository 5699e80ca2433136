/*
 * Pairs a paging boundary with whether scrolling was in progress.
 */
package com.solnodex.symphony.knowledge.records.timeline

internal data class TimelinePagingObservation(
    val boundary: TimelinePagingBoundary,
    val isScrollInProgress: Boolean
)
