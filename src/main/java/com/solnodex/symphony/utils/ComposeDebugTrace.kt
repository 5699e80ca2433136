package com.solnodex.symphony.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import com.solnodex.infra.log.DynaLog

// Recomposition counts per tag
private val mutableCounters = mutableMapOf<String, Int>()

/**
 * Counts recompositions of the calling composable under the given tag
 * and logs each one.
 */
@Composable
fun ComposeDebugTrace(tag: String) {
    // Reads the current count for this tag on every composition.
    val currentCount = mutableCounters.getOrPut(tag) { 0 }

    mutableCounters[tag] = currentCount + 1

    val trace = remember(tag, currentCount) {
        {
            DynaLog.d("ComposeRecompose", "$tag recomposed (count: ${currentCount + 1})")
        }
    }
    // SideEffect runs only after a composition is committed, so abandoned compositions are not
    // logged.
    SideEffect(trace)
}

/**
 * Gets the current recomposition counts for all traced composable functions.
 *
 * @return Map of function tags to their recomposition counts
 */
fun getComposeDebugCounters(): Map<String, Int> {
    // Returns a copy, so callers get a snapshot unaffected by later updates or resets.
    return mutableCounters.toMap()
}

/**
 * Resets all recomposition counters.
 */
fun resetComposeDebugCounters() {
    mutableCounters.clear()
}
