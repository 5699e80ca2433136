/*
 * Watches one pointer gesture in the Initial pass, before child handlers see the events, without
 * consuming anything. The lock learns at touch-down whether the list can still scroll backward.
 */
package com.solnodex.component.mall.checkout

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

private suspend fun AwaitPointerEventScope.watchSheetGesture(
    gestureLock: CheckoutSheetGestureLock,
    listState: LazyListState,
) {
    // With requireUnconsumed = false, a down that was already consumed still starts the watch.
    awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
    gestureLock.onPointerDown(listState.canScrollBackward)
    // Returns only once no pointer is pressed, so the gesture lasts until the last finger lifts.
    do {
        val event = awaitPointerEvent(PointerEventPass.Initial)
    } while (event.changes.any { it.pressed })
}
