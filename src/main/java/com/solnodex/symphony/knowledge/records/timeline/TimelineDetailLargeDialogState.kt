/*
 * Holds the event a large detail dialog shows, its nullable source-card bounds, and a covered flag
 * that defaults to false.
 */
package com.solnodex.symphony.knowledge.records.timeline

import androidx.compose.ui.geometry.Rect
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel

internal data class TimelineDetailLargeDialogState(
    val event: TimelineNarrativeEventUiModel,
    val sourceBounds: Rect?,
    val sourceCardCovered: Boolean = false,
)
