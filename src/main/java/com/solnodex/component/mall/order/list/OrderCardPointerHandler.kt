/*
 * Drives the pressed look of an order card from raw pointer input. For each gesture it waits for
 * the first down and ignores it when it lands on a control the card excludes. Otherwise it holds
 * isCardPressed true until the pointer lifts, disappears or moves past touch slop. The handler
 * class only forwards its constructor values into awaitCardPress, and the shared MutableState is
 * the only thing it changes.
 */
package com.solnodex.component.mall.order.list

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.abs

internal class OrderCardPointerHandler(
    private val pressBounds: OrderCardPressBounds,
    private val item: OrderItem,
    private val showActions: Boolean,
    private val showMore: Boolean,
    private val allowedDirectActions: List<OrderAction>,
    private val isCardPressed: MutableState<Boolean>,
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        awaitEachGesture {
            awaitCardPress(
                pressBounds = pressBounds,
                item = item,
                showActions = showActions,
                showMore = showMore,
                allowedDirectActions = allowedDirectActions,
                isCardPressed = isCardPressed,
            )
        }
    }
}

private suspend fun AwaitPointerEventScope.awaitCardPress(
    pressBounds: OrderCardPressBounds,
    item: OrderItem,
    showActions: Boolean,
    showMore: Boolean,
    allowedDirectActions: List<OrderAction>,
    isCardPressed: MutableState<Boolean>,
) {
    // The Initial pass with requireUnconsumed false lets the card see downs before its children,
    // even ones a child already consumed; nothing here consumes events, so children still get
    // their taps.
    val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
    // More and direct-action regions count only when actions are shown: showActions false with
    // three allowed actions passes directActionCount 0, while delivery is excluded whenever
    // deliveryInfo exists.
    val shouldPress = !pressBounds.containsExcludedControl(
        positionInCard = down.position,
        excludeDelivery = item.deliveryInfo != null,
        excludeMore = showActions && showMore,
        directActionCount = if (showActions) allowedDirectActions.size else 0,
    )
    if (!shouldPress) return

    isCardPressed.value = true
    try {
        // Stay pressed until the pointer is lifted or moves beyond the touch slop.
        while (true) {
            val event = awaitPointerEvent(PointerEventPass.Initial)
            // If no change carries the down's id, the press ends just as it does on a lift.
            val change = event.changes.firstOrNull { pointer -> pointer.id == down.id } ?: break
            if (!change.pressed) break
            // Slop is checked per axis against the down position: with slop 8, a move of 6 on x
            // and 6 on y stays pressed, though the diagonal is about 8.5.
            val touchSlop = viewConfiguration.touchSlop
            if (abs(change.position.x - down.position.x) > touchSlop) break
            if (abs(change.position.y - down.position.y) > touchSlop) break
        }
    } finally {
        // The finally block also runs when the gesture coroutine is cancelled, so the card does
        // not stay pressed.
        isCardPressed.value = false
    }
}
