/*
 * Wraps the write-thought request for one event as a no-argument action, and hands the callback,
 * the pending publish-capture state and the capture sequence counter to requestWriteThought.
 */
package com.solnodex.symphony.knowledge.records.timeline

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.TimelinePublishImageCaptureRequest

internal class WriteThoughtAction(
    private val event: TimelineNarrativeEventUiModel,
    private val onWriteThoughtClick: (TimelineNarrativeEventUiModel, String?) -> Unit,
    private val pendingPublishCapture: MutableState<TimelinePublishImageCaptureRequest?>,
    private val publishCaptureSequence: MutableIntState
): () -> Unit {
    override fun invoke() {
        // This makes the same call as the no-topic branch of CardClickHandler, so both routes
        // start the write-thought flow the same way.
        requestWriteThought(onWriteThoughtClick, pendingPublishCapture, publishCaptureSequence, event)
    }

}
