/*
 * Collects close signals and, for each one, asks the transition controller to close from home with
 * the transition state current at that moment.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import androidx.compose.runtime.State
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionController
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionState
import kotlinx.coroutines.flow.FlowCollector

class TimelineCloseCollector(
    private val timelineTransitionController: TimelineTransitionController,
    private val latestTimelineTransitionState: State<TimelineTransitionState>
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // The State is read at emit time, not captured earlier, so each close uses the latest
        // transition state.
        timelineTransitionController.dispatchCloseFromHome(latestTimelineTransitionState.value)
    }
}
