/*
 * Turns a click on a timeline card, given a rectangle, into one of three outcomes, and tracks the
 * click before each of them. A card with a large-card model opens the large detail dialog with
 * that rectangle. A no-topic card goes straight to the write-thought request, and any other card
 * goes to the event click callback.
 */
package com.solnodex.symphony.knowledge.records.timeline

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.TimelineNarrativeCardUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.TimelinePublishImageCaptureRequest

internal class CardClickHandler(
    private val inputLocked: Boolean,
    private val event: TimelineNarrativeEventUiModel,
    private val onEventCardClickTrack: (TimelineNarrativeEventUiModel) -> Unit,
    private val onEventClick: (TimelineNarrativeEventUiModel) -> Unit,
    private val largeDialogState: MutableState<TimelineDetailLargeDialogState?>,
    private val onWriteThoughtClick: (TimelineNarrativeEventUiModel, String?) -> Unit,
    private val pendingPublishCapture: MutableState<TimelinePublishImageCaptureRequest?>,
    private val publishCaptureSequence: MutableIntState
): (Rect) -> Unit {
    override fun invoke(rect: Rect) {
        // While input is locked the click is dropped entirely, so not even the tracking callback
        // fires.
        if (inputLocked) {
            return
        }
        // This check runs before the card-type check, so a no-topic card that also has a
        // large-card model opens the dialog instead.
        if (event.largeCardUiModel != null) {
            onEventCardClickTrack.invoke(event)
            largeDialogState.value = TimelineDetailLargeDialogState(event, rect)
            return
        }
        if (event.cardUiModel is TimelineNarrativeCardUiModel.NoTopic) {
            onEventCardClickTrack.invoke(event)
            requestWriteThought(onWriteThoughtClick, pendingPublishCapture, publishCaptureSequence, event)
            return
        }
        onEventCardClickTrack.invoke(event)
        onEventClick(event)
    }

}
