/*
 * Wraps an upstream flow of (Boolean, Int) pairs so that every collection goes through
 * TabFilterCollector, keeping only pairs whose Boolean is false.
 */
package com.solnodex.symphony.post.category

import kotlin.Pair
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class TabFilterFlow(private val upstream: Flow<Pair<Boolean, Int>>): Flow<Pair<Boolean, Int>> {
    override suspend fun collect(collector: FlowCollector<Pair<Boolean, Int>>) {
        upstream.collect(TabFilterCollector(collector))
    }

}
