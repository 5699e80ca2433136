/*
 * Holds the observable dismiss offset and the gesture flags, plus a nested scroll connection that
 * turns leftover horizontal user scroll into that offset while a pointer gesture is active.
 */
package com.solnodex.common.base.gesture

import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import kotlin.math.abs

class HorizontalSwipeDownDismissState internal constructor(
    internal val enabled: Boolean,
    internal val direction: HorizontalSwipeDismissDirection,
    internal val touchSlopPx: Float,
    internal val distanceThresholdPx: Float,
    internal val flingVelocityThresholdPx: Float,
    private val currentOnDismiss: State<() -> Unit>,
    private val currentDebugLog: State<((String) -> Unit)?>,
) {
    /**
     * Compose state, so reads during composition or drawing update when the offset changes.
     */
    internal var translationY by mutableFloatStateOf(0f)
    internal var contentHeight by mutableIntStateOf(0)
    /**
     * Plain field that is not observed; the connection does nothing while this is false.
     */
    internal var pointerGestureActive = false
    internal var handoffRequested = false

    internal val nestedScrollConnection = object : NestedScrollConnection {
        // Takes over leftover horizontal user scroll in the dismiss direction while a pointer gesture is active.
        override fun onPostScroll(
            consumed: Offset,
            available: Offset,
            source: NestedScrollSource,
        ): Offset {
            // Ignores fling and other non-user sources, and any scroll outside an active pointer
            // gesture.
            if (source != NestedScrollSource.UserInput || !pointerGestureActive) {
                return Offset.Zero
            }

            val horizontalConsumed = available.x
            // Multiplying by sign makes motion in the dismiss direction positive, so LEFT turns
            // x=-12 into 12.
            val signedHorizontalConsumed = horizontalConsumed * direction.sign
            // Yields when motion points away from dismissal or is not strictly more horizontal
            // than vertical, so a 5,5 delta is rejected.
            if (signedHorizontalConsumed <= 0f || abs(horizontalConsumed) <= abs(available.y)) {
                return Offset.Zero
            }

            val previousOffset = translationY
            val previousHandoffRequested = handoffRequested
            translationY = HorizontalSwipeDownDismissLogic.offsetAfterDrag(
                currentOffset = translationY,
                horizontalDelta = signedHorizontalConsumed,
            )
            handoffRequested = true

            // Logs only on the first handoff, because handoffRequested is read before it is set.
            if (!previousHandoffRequested) {
                log(
                    "event=nested_handoff consumedX=${consumed.x.toInt()} " +
                        "availableX=${horizontalConsumed.toInt()} availableY=${available.y.toInt()} " +
                        "offsetBefore=${previousOffset.toInt()} offsetAfter=${translationY.toInt()}",
                )
            }

            // Claims all remaining horizontal scroll so parents get none of it, and leaves
            // vertical scroll untouched.
            return Offset(horizontalConsumed, 0f)
        }
    }

    internal fun dismiss() {
        // Reads the State at call time, so the latest callback runs.
        currentOnDismiss.value.invoke()
    }

    internal fun log(message: String) {
        currentDebugLog.value?.invoke(message)
    }
}
