/*
 * Pointer input handler that runs blockTouches for each gesture in turn, consuming its pointer
 * changes until every pointer is lifted.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

object TouchBlockHandler : PointerInputEventHandler {
  override suspend fun PointerInputScope.invoke() {
    awaitEachGesture { blockTouches() }
  }
}
