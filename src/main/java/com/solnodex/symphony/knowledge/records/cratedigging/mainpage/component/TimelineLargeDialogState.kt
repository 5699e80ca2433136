/*
 * Holds the event shown in a large dialog, the optional bounds of the card it came from, and
 * whether that card is covered.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.ui.geometry.Rect
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel

internal data class TimelineLargeDialogState(
    val event: TimelineNarrativeEventUiModel,
    val sourceBounds: Rect?,
    val sourceCardCovered: Boolean = false,
)
