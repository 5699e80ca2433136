/*
 * Turns a click on a "more" endpoint of the date axis into a call to openMoreEndpointAtAnchor,
 * passing the list state, step size, shared flags, callback holders and drag accumulator captured
 * at construction.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineAxisItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Click action for a "more" endpoint on the date axis; opens it at its anchor in a coroutine. */
internal class TimelineDateAxisMoreEndpointClick(
    private val scope: CoroutineScope,
    private val item: TimelineAxisItem,
    private val index: Int,
    private val listState: LazyListState,
    private val stepPx: Float,
    private val committing: MutableState<Boolean>,
    private val suppressAutoScroll: MutableState<Boolean>,
    private val currentOnMoreEndpointSelected: State<(TimelineAxisItem.MoreEndpoint) -> Unit>,
    private val currentOnMoreClick: State<(TimelineAxisItem.MoreEndpoint) -> Unit>,
    private val dragAccum: MutableFloatState,
) : () -> Unit {
    override fun invoke() {
        // Launching lets invoke return at once to the click handler while the suspend work runs in
        // the given scope, and stops if that scope is cancelled.
        scope.launch {
            // The item is cast only on click, so this action must be built only for MoreEndpoint
            // items; any other subtype throws ClassCastException.
            openMoreEndpointAtAnchor(
                listState,
                stepPx,
                committing,
                suppressAutoScroll,
                currentOnMoreEndpointSelected,
                currentOnMoreClick,
                dragAccum,
                item as TimelineAxisItem.MoreEndpoint,
                index
            )
        }
    }
}
