/*
 * Binds one timeline event to the want-click callback, giving a no-argument action that passes
 * that event each time it runs.
 */
package com.solnodex.symphony.knowledge.records.timeline

import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel

internal class WantClickAction(
    private val onWantClick: (TimelineNarrativeEventUiModel) -> Unit,
    private val event: TimelineNarrativeEventUiModel
): () -> Unit {
    override fun invoke() {
        onWantClick(event)
    }

}
