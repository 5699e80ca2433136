/*
 * Binds one timeline event to the exposure callback, so this no-argument action reports that event
 * each time it runs.
 */
package com.solnodex.symphony.knowledge.records.timeline

import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel

internal class EventExposureAction(
    private val onEventExposure: (TimelineNarrativeEventUiModel) -> Unit,
    private val event: TimelineNarrativeEventUiModel
): () -> Unit {
    override fun invoke() {
        onEventExposure.invoke(event)
    }

}
