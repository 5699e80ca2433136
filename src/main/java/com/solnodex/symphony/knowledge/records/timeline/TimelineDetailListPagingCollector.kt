/*
 * Decides when the timeline list asks for more pages. It compares each observation with the
 * previous one, which is kept in a shared reference, and acts only on a changed boundary or a
 * newly started scroll. It then sends the chosen directions to onLoadMore, leaving out any that a
 * one-shot explicit dispatch record already covered.
 */
package com.solnodex.symphony.knowledge.records.timeline

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class TimelineDetailListPagingCollector<T>(
    private val previousObservation: Ref.ObjectRef<TimelinePagingObservation?>,
    private val entryPhase: TimelineEntryPhase,
    private val todayNavigationInProgressState: MutableState<Boolean>,
    private val explicitlyDispatchedPaging: Array<Pair<TimelinePagingBoundary, Set<TimelinePageDirection>>?>,
    private val onLoadMore: (TimelinePageDirection) -> Unit
) : FlowCollector<TimelinePagingObservation> {
    override suspend fun emit(value: TimelinePagingObservation) {
        val current = value
        val before = previousObservation.element
        // The baseline is replaced before the early return, so even an ignored observation becomes
        // the one that the next emission is compared against.
        previousObservation.element = current
        val boundaryChanged = before?.boundary != current.boundary
        // A new scroll gesture re-triggers paging even for an unchanged boundary
        val scrollStarted = before != null && !before.isScrollInProgress && current.isScrollInProgress
        if (!boundaryChanged && !scrollStarted) return
        // The directions depend on the boundary, the entry phase and whether navigation to today
        // is running, with the navigation flag read at this moment.
        val directions = timelinePagingDirections(
            current.boundary,
            entryPhase,
            todayNavigationInProgressState.value
        )
        // The explicit record is cleared by the first observation that gets past the early return,
        // whether or not its boundary matches, so it can filter at most one round of dispatches.
        val explitDispatch = explicitlyDispatchedPaging[0]
        explicitlyDispatchedPaging[0] = null
        // Skip directions that were already dispatched explicitly for this boundary
        directions.filterNot { direction ->
            explitDispatch?.let { (boundary, dispatchedDirections) ->
                boundary == current.boundary && dispatchedDirections.contains(direction)
            } == true
        }.forEach { direction -> onLoadMore(direction) }
        return
    }
}
