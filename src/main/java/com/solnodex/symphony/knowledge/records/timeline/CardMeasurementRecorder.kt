/*
 * Stores each rectangle it receives as the shared selected-card measurement, stamped with the
 * generation fixed when this recorder was built, and each call replaces the previous value.
 */
package com.solnodex.symphony.knowledge.records.timeline

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect

internal class CardMeasurementRecorder(
    private val targetGeometryMeasurementGeneration: Int,
    private val selectedCardMeasurement: MutableState<TimelineSelectedCardMeasurement?>
): (Rect) -> Unit {
    override fun invoke(rect: Rect) {
        selectedCardMeasurement.value =
            TimelineSelectedCardMeasurement(
                generation = targetGeometryMeasurementGeneration,
                rect = rect
            )
    }

}
