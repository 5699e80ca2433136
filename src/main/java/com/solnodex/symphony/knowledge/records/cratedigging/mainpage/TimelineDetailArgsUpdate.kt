/*
 * Stores the received timeline detail arguments in shared Compose state.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import androidx.compose.runtime.MutableState

private class TimelineDetailArgsUpdate(
    private val unifiedDetailArgs: MutableState<TimelineDetailArgs?>,
) : (TimelineDetailArgs) -> Unit {
    override fun invoke(args: TimelineDetailArgs) {
        // Each call replaces any earlier args held in the state.
        unifiedDetailArgs.value = args
    }
}
