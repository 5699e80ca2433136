package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

// Consumes every pointer change of a gesture until all pointers are released.
suspend fun AwaitPointerEventScope.blockTouches() {
  // The Initial pass lets this consume events before child composables see them, so nothing
  // underneath reacts to the gesture.
  val down = awaitFirstDown(pass = PointerEventPass.Initial)
  down.consume()
  while (true) {
    val event = awaitPointerEvent(PointerEventPass.Initial)
    event.changes.forEach { it.consume() }
    // The loop ends once every pointer is lifted, and each change up to then is consumed.
    if (!event.changes.any { it.pressed }) {
      break
    }
  }
}
