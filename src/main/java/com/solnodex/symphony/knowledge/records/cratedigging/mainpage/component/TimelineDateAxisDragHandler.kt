/*
 * Feeds pointer input on the timeline date axis into timelineDateAxisDragGesture, one gesture at a
 * time, passing along every setting and state holder it was built with. The handler itself keeps
 * no state of its own. Each gesture reads enabled, the selected position, the axis items and the
 * callbacks through State holders, so it sees their values at the moment it runs rather than when
 * the handler was built. The MutableState and MutableFloatState holders outlive a gesture, so
 * whatever one gesture writes into them, such as the drag accumulator or the committing flag, is
 * still there after it ends.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.platform.ViewConfiguration

import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineAxisItem

import kotlinx.coroutines.CoroutineScope

private class TimelineDateAxisDragHandler(
    private val viewConfiguration: ViewConfiguration,
    private val velocityTracker: VelocityTracker,
    private val currentEnabled: State<Boolean>,
    private val gestureCommitted: MutableState<Boolean>,
    private val committing: MutableState<Boolean>,
    private val gestureBlocked: MutableState<Boolean>,
    private val dragAccum: MutableFloatState,
    private val halfStepPx: Float,
    private val listState: LazyListState,
    private val coroutineScope: CoroutineScope,
    private val currentSelectedAxisPos: State<Int>,
    private val currentAxisItems: State<List<TimelineAxisItem>>,
    private val stepPx: Float,
    private val suppressAutoScroll: MutableState<Boolean>,
    private val currentOnMoreEndpointSelected: State<(TimelineAxisItem.MoreEndpoint) -> Unit>,
    private val currentOnMoreClick: State<(TimelineAxisItem.MoreEndpoint) -> Unit>,
    private val currentOnDateClick: State<(Int) -> Unit>,
    private val flingVelocityPx: Float,
) : PointerInputEventHandler {
    /**
     * Runs for as long as the pointer input is active. awaitEachGesture restarts its block for
     * each new gesture only after all pointers from the previous one are up, so the handling of
     * one gesture never overlaps the next.
     */
    override suspend fun PointerInputScope.invoke() {
        awaitEachGesture {
            timelineDateAxisDragGesture(
                viewConfiguration = viewConfiguration,
                velocityTracker = velocityTracker,
                currentEnabled = currentEnabled,
                gestureCommitted = gestureCommitted,
                committing = committing,
                gestureBlocked = gestureBlocked,
                dragAccum = dragAccum,
                halfStepPx = halfStepPx,
                listState = listState,
                scope = coroutineScope,
                currentSelectedAxisPos = currentSelectedAxisPos,
                currentAxisItems = currentAxisItems,
                stepPx = stepPx,
                suppressAutoScroll = suppressAutoScroll,
                currentOnMoreEndpointSelected = currentOnMoreEndpointSelected,
                currentOnMoreClick = currentOnMoreClick,
                currentOnDateClick = currentOnDateClick,
                flingVelocityPx = flingVelocityPx,
            )
        }
    }
}
