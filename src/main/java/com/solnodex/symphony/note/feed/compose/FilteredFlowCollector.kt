/*
 * The downstream collector sees only false values; true is silently dropped.
 */
package com.solnodex.symphony.note.feed.compose

import kotlinx.coroutines.flow.FlowCollector

internal class FilteredFlowCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // On a non-null Boolean this passes only false.
        if (value != true) {
            collector.emit(value)
        }
    }
}
