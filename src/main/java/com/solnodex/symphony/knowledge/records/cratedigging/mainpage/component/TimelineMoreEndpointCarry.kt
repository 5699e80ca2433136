/*
 * Wraps a single index pointing at an adjacent day.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

internal data class TimelineMoreEndpointCarry(
    val adjacentDayIndex: Int,
)
