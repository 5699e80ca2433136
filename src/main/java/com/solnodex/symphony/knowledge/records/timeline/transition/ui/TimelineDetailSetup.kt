/*
 * Passes the navigation arguments and the transition intent's session id to the detail view
 * model's setup, suspending until that setup returns.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition.ui

import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineDetailArgs
import com.solnodex.symphony.knowledge.records.timeline.TimelineDetailViewModel
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionIntent

internal suspend fun setupTimelineDetail(
  viewModel: TimelineDetailViewModel,
  args: TimelineDetailArgs,
  intent: TimelineTransitionIntent,
) {
  viewModel.setup(args, intent.sessionId)
}
