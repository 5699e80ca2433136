/*
 * Function object that forwards each clicked event card model to the view model's card-click
 * tracking, usable wherever a plain callback is expected.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition.ui

import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel
import com.solnodex.symphony.knowledge.records.timeline.TimelineDetailViewModel

class TrackEventCardClick(private val viewModel: TimelineDetailViewModel) : (TimelineNarrativeEventUiModel) -> Unit {
  override fun invoke(model: TimelineNarrativeEventUiModel) {
    viewModel.trackTimelineDetailEventCardClick(model)
  }
}
