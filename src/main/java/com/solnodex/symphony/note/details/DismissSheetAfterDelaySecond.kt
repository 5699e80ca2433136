/*
 * Suspends 100 ms before invoking onDismiss once, unless the coroutine is cancelled first.
 */
package com.solnodex.symphony.note.details

import kotlinx.coroutines.delay

suspend fun dismissSheetAfterDelaySecond(onDismiss: () -> Unit) {
    delay(100)
    onDismiss()
}
