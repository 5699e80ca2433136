/*
 * Callback that starts note publishing for a timeline event through the held Context, passing
 * along a note that may be null.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import android.content.Context

class TimelineNotePublishAction(
    private val context: Context
) : (TimelineNarrativeEventUiModel, String?) -> Unit {
    override fun invoke(eventUiModel: TimelineNarrativeEventUiModel, note: String?) {
        context.startTimelineNotePublish(eventUiModel, note)
    }
}
