package com.solnodex.symphony.knowledge.records.cratediggingv2.components

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Events are awaited but never consumed, and the loop ends only when this coroutine is cancelled.
 */
internal object CoverPointerInputHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        awaitPointerEventScope {
            // Keep receiving pointer events for as long as the handler is active
            while (true) {
                awaitPointerEvent()
            }
        }
    }
}
