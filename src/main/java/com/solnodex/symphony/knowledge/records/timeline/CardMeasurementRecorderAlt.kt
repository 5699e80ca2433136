/*
 * Works the same way as CardMeasurementRecorder: each rectangle it receives overwrites the shared
 * selected-card measurement and carries the generation given at construction.
 */
package com.solnodex.symphony.knowledge.records.timeline

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect

internal class CardMeasurementRecorderAlt(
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
