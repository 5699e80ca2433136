/*
 * One card in a deck: its event, whether it is selected, and its layout slot.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel

internal data class TimelineDeckEntry(
    val event: TimelineNarrativeEventUiModel,
    val selected: Boolean,
    val slot: CardSlot,
)
