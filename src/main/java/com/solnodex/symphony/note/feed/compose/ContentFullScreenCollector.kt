/*
 * Mirrors each emitted Boolean into a Compose state, then notifies an optional callback.
 */
package com.solnodex.symphony.note.feed.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

private class ContentFullScreenCollector(
    private val onContentFullScreenChanged: ((Boolean) -> Unit)?,
    private val isContentFullScreen: MutableState<Boolean>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        isContentFullScreen.value = value
        // State is written first, so the callback observes the new value.
        onContentFullScreenChanged?.invoke(value)
    }
}
