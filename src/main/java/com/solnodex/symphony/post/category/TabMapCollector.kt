/*
 * Reduces each (Boolean, Int) pair to its Int before handing it to the wrapped collector.
 */
package com.solnodex.symphony.post.category

import kotlin.Pair
import kotlinx.coroutines.flow.FlowCollector

internal class TabMapCollector(private val collector: FlowCollector<Int>): FlowCollector<Pair<Boolean, Int>> {
    override suspend fun emit(value: Pair<Boolean, Int>) {
        collector.emit(value.second)
    }
}
