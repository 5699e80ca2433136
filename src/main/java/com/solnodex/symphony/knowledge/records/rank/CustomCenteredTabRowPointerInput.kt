package com.solnodex.symphony.knowledge.records.rank

import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerInputEventHandler

// Consumes every pointer change so touches are not passed on.
private val CustomCenteredTabRowPointerInput: PointerInputEventHandler = PointerInputEventHandler {
    awaitPointerEventScope {
        // The loop never exits on its own; it ends only when the pointer input coroutine is
        // cancelled.
        while (true) {
            val event: PointerEvent = awaitPointerEvent()
            event.changes.forEach {
                it.consume()
            }
        }
    }
}
