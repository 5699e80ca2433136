/*
 * Adapts a suspend gesture routine to Compose's PointerInputEventHandler by capturing its inputs
 * in the constructor and forwarding them to awaitTimelineCardStackGesture for each pointer
 * gesture. The mutable states (drag progress, settle and lock sequences, commit lock, drag-driven
 * layout flag) are shared instances, so what one gesture writes is what the next gesture and other
 * holders of those states read. Flags and callbacks arrive as State holders, so the routine can
 * read their current values when it needs them. selectedEventIndex and events are plain values
 * fixed when this handler is built.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.unit.Density
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.CoroutineScope

/** Pointer input handler for the card stack; runs the drag gesture block for every gesture. */
internal class TimelineCardStackGestureHandler(
    private val viewConfiguration: ViewConfiguration,
    private val density: Density,
    private val velocityTracker: VelocityTracker,
    private val baseWidth: Float,
    private val dragSettleSequence: MutableIntState,
    private val dragProgress: MutableFloatState,
    private val dragDrivenLayout: MutableState<Boolean>,
    private val currentGesturesEnabled: State<Boolean>,
    private val currentGestureCommitLocked: State<Boolean>,
    private val selectedEventIndex: Int,
    private val events: ImmutableList<TimelineNarrativeEventUiModel>,
    private val currentOnBoundaryDragCleared: State<() -> Unit>,
    private val currentOnBoundaryDrag: State<(Int, Float) -> Boolean>,
    private val currentOnBoundaryRelease: State<(Int, Float, Boolean) -> Boolean>,
    private val scope: CoroutineScope,
    private val gestureLockSequence: MutableIntState,
    private val gestureCommitLocked: MutableState<Boolean>,
    private val currentOnPrevious: State<() -> Unit>,
    private val currentOnNext: State<(Float) -> Boolean>,
) : PointerInputEventHandler {

    /**
     * Runs in the pointer input scope and stays suspended while that input is active, so gestures
     * are handled one after another.
     */
    override suspend fun PointerInputScope.invoke() {
        // awaitEachGesture reruns the block for each gesture and, after a block returns, waits
        // until all pointers are up before starting the next.
        awaitEachGesture {
            // Density needs the qualified reference because an unqualified density here would
            // resolve to the Float density of the pointer scope receiver. baseWidth is treated as
            // pixels and converted through that scope, so 1080f at density 3 becomes 360.dp.
            awaitTimelineCardStackGesture(
                viewConfiguration = viewConfiguration,
                density = this@TimelineCardStackGestureHandler.density,
                velocityTracker = velocityTracker,
                baseWidth = baseWidth.toDp(),
                dragSettleSequence = dragSettleSequence,
                dragProgress = dragProgress,
                dragDrivenLayout = dragDrivenLayout,
                currentGesturesEnabled = currentGesturesEnabled,
                currentGestureCommitLocked = currentGestureCommitLocked,
                selectedEventIndex = selectedEventIndex,
                events = events,
                currentOnBoundaryDragCleared = currentOnBoundaryDragCleared,
                currentOnBoundaryDrag = currentOnBoundaryDrag,
                currentOnBoundaryRelease = currentOnBoundaryRelease,
                scope = scope,
                gestureLockSequence = gestureLockSequence,
                gestureCommitLocked = gestureCommitLocked,
                currentOnPrevious = currentOnPrevious,
                currentOnNext = currentOnNext
            )
        }
    }
}
