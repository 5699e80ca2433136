/*
 * Declares a private PointerInputEventHandler object used only within this file. Its invoke body
 * is empty, so it returns at once.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.publish

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

private object RecordItemEditorPointerInputHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() { }

}
