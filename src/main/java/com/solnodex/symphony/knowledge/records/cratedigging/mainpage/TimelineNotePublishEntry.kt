/*
 * Maps a timeline event to note-publishing parameters and starts NotePublishActivity with them.
 * The parameters decide whether an album id or a preselected image is passed on.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import android.content.Context
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.TimelineNarrativeCardUiModel
import com.solnodex.symphony.note.publish.NotePublishActivity

fun TimelineNarrativeEventUiModel?.toTimelineNotePublishEntryParams(): TimelineNotePublishEntryParams {
    // A null event gives default params: no album id and no image capture.
    val event = this ?: return TimelineNotePublishEntryParams()
    return when (event.cardUiModel) {
        is TimelineNarrativeCardUiModel.Release -> TimelineNotePublishEntryParams(
            albumId = event.releaseEntityId
        )

        is TimelineNarrativeCardUiModel.HeadlineNews,
        is TimelineNarrativeCardUiModel.HistoryToday -> {
            // HeadlineNews and HistoryToday cards ask for image capture only when the event has a
            // large card model; card types not listed get the defaults.
            TimelineNotePublishEntryParams(
                shouldCaptureLargeCardImage = event.largeCardUiModel != null
            )
        }

        else -> TimelineNotePublishEntryParams()
    }
}

fun Context.startTimelineNotePublish(
    event: TimelineNarrativeEventUiModel?,
    preselectedImagePath: String? = null
) {
    val params = event.toTimelineNotePublishEntryParams()
    // The caller's preselectedImagePath is dropped unless the event's card type asked for
    // large-card image capture.
    NotePublishActivity.start(
        context = this,
        albumId = params.albumId,
        preselectedImagePath = if (params.shouldCaptureLargeCardImage) preselectedImagePath else null
    )
}
