/*
 * Waits for the detail view model to leave its loading state, turns that state into a transition
 * data-ready result and reports it to the controller under the intent's session id.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition.ui

import com.solnodex.symphony.knowledge.records.timeline.TimelineDetailReadyState
import com.solnodex.symphony.knowledge.records.timeline.TimelineDetailViewModel
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineIndexPath
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionController
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionEvent
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionIntent
import com.solnodex.symphony.knowledge.records.timeline.transition.TransitionDataReady

import kotlinx.coroutines.flow.first

internal suspend fun dispatchDataReady(
  viewModel: TimelineDetailViewModel,
  controller: TimelineTransitionController,
  intent: TimelineTransitionIntent,
) {
  // Suspends until the first emitted state other than Loading; if the flow completes without one,
  // first throws instead of returning.
  val readyState = viewModel.readyState.first { it.isReady() }
  // Only Ready carries a position; every other non-loading state becomes NotFound.
  val dataReady: TransitionDataReady = when (readyState) {
    is TimelineDetailReadyState.Ready -> TransitionDataReady.IdentityMatched(
      TimelineIndexPath(readyState.dayIndex, readyState.eventIndex),
    )
    else -> TransitionDataReady.NotFound
  }
  controller.dispatch(TimelineTransitionEvent.DataReady(intent.sessionId, dataReady))
}
