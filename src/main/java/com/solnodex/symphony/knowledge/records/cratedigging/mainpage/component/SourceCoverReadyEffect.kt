package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos

@Composable
internal fun SourceCoverReadyEffect(
    currentOnSourceCoverReady: State<() -> Unit>
) {
    // Keyed on Unit, so the callback runs once per entry into composition, not on recomposition.
    LaunchedEffect(Unit) {
        // Wait for one frame before reporting the cover as ready
        withFrameNanos { }
        currentOnSourceCoverReady.value.invoke()
    }
}
