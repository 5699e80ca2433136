package com.solnodex.symphony.knowledge.records.timeline

import androidx.compose.ui.geometry.Rect

/** Measured rect of the selected card, tagged with the generation it was taken in. */
internal data class TimelineSelectedCardMeasurement(
    val generation: Int,
    val rect: Rect
)
