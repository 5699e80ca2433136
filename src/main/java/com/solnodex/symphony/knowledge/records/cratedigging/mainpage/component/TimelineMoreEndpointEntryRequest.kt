/*
 * Describes an endpoint entry by a leading flag, an optional card-swipe detail event and a
 * sequence number.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel

internal data class TimelineMoreEndpointEntryRequest(
    val leading: Boolean,
    val cardSwipeDetailEvent: TimelineNarrativeEventUiModel?,
    val sequence: Int,
)
