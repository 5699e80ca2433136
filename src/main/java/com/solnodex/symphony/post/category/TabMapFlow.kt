/*
 * Wraps an upstream flow of pairs so that collection goes through TabMapCollector, which emits
 * only each pair's Int.
 */
package com.solnodex.symphony.post.category

import kotlin.Pair
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class TabMapFlow(private val upstream: Flow<Pair<Boolean, Int>>): Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(TabMapCollector(collector))
    }
}
