/*
 * Keeps the parent of the hosting Android view from intercepting touches while a pointer is held
 * on the modified element. It asks the parent to disallow interception on press and lifts that
 * request on release. Events are read in the Initial pass, and only the first change of each event
 * is checked.
 */
package com.solnodex.infra.tool.compose

import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.debugInspectorInfo

fun Modifier.disallowParentInterceptOnDown(): Modifier = composed(inspectorInfo = debugInspectorInfo {
    name = "disallowParentInterceptOnDown"
}) {
    val view = LocalView.current
    // pointerInput is keyed on this parent, so the loop restarts if the view's parent changes.
    val parent = remember(view) { view.parent }
    pointerInput(parent) {
        awaitPointerEventScope {
            while (true) {
                val downChange =
                    awaitPointerEvent(pass = PointerEventPass.Initial).changes.firstOrNull()
                if (downChange != null) {
                    if (downChange.pressed && !downChange.previousPressed) {
                        parent?.requestDisallowInterceptTouchEvent(true)
                    }
                    if (!downChange.pressed && downChange.previousPressed) {
                        parent?.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }
    }
}
