/*
 * Writes each non-null anchor pair it collects into the shared array's first slot, and a null
 * emission leaves the earlier anchor in place.
 */
package com.solnodex.symphony.knowledge.records.timeline

import kotlinx.coroutines.flow.FlowCollector

internal class TimelineDetailListPrependAnchorCollector<T>(
    private val prependAnchor: Array<Pair<Any, Int>?>
) : FlowCollector<Pair<Any, Int>?> {
    override suspend fun emit(value: Pair<Any, Int>?) {
        value?.let {
            // Keep the latest non-null anchor
            prependAnchor[0] = it
        }
    }
}
