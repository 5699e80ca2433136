/*
 * Passes a (Boolean, Int) pair to the wrapped collector only when its Boolean is false, and drops
 * all other pairs.
 */
package com.solnodex.symphony.post.category

import kotlin.Pair
import kotlinx.coroutines.flow.FlowCollector

internal class TabFilterCollector(private val collector: FlowCollector<Pair<Boolean, Int>>): FlowCollector<Pair<Boolean, Int>> {
    override suspend fun emit(value: Pair<Boolean, Int>) {
        if (!value.first) collector.emit(value)
    }
}
