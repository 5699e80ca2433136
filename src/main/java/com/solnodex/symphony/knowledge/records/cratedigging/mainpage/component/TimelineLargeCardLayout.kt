/*
 * Groups ten TimelineDpRect placements for a large card's background, image, text areas and
 * controls into one immutable value whose data-class equality compares every field.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

internal data class TimelineLargeCardLayout(
    val backgroundRect: TimelineDpRect,
    val imageRect: TimelineDpRect,
    val dateRect: TimelineDpRect,
    val labelRect: TimelineDpRect,
    val titleRect: TimelineDpRect,
    val bodyRect: TimelineDpRect,
    val relatedRect: TimelineDpRect,
    val actionRect: TimelineDpRect,
    val closeRect: TimelineDpRect,
    val collapsedWriteRect: TimelineDpRect
)
