/*
 * Runs in the Initial pass, so the parent view's intercept lock is set before descendants handle
 * each event.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import android.view.View
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

// Keeps the parent from intercepting touches until every pointer of the gesture is released
private suspend fun AwaitPointerEventScope.guardParentGestures(localView: View) {
    val parent = localView.parent
    // requireUnconsumed = false starts the guard even if the down was already consumed.
    awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
    parent?.requestDisallowInterceptTouchEvent(true)
    try {
        do {
            // The loop ends once no change is pressed, after the last pointer lifts.
            val event = awaitPointerEvent(PointerEventPass.Initial)
        } while (event.changes.any { it.pressed })
    }
    finally {
        // Runs on cancellation too, so interception is never left disabled.
        parent?.requestDisallowInterceptTouchEvent(false)
    }
}
