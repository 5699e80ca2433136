/*
 * Five load flags: whether the around load is done, and for each side whether a page is loading
 * and whether more remain.
 */
package com.solnodex.symphony.knowledge.records.timeline

internal data class TimelineEdgeAlignmentInput(
    val aroundLoaded: Boolean,
    val isLoadingBefore: Boolean,
    val isLoadingAfter: Boolean,
    val hasMoreBefore: Boolean,
    val hasMoreAfter: Boolean,
)
