/*
 * Function object that forwards each event model to the view model's exposure tracking, usable
 * wherever a plain callback is expected.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition.ui

import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel
import com.solnodex.symphony.knowledge.records.timeline.TimelineDetailViewModel

class TrackEventExposure(private val viewModel: TimelineDetailViewModel) : (TimelineNarrativeEventUiModel) -> Unit {
  override fun invoke(model: TimelineNarrativeEventUiModel) {
    viewModel.trackTimelineDetailEventExposure(model)
  }
}
