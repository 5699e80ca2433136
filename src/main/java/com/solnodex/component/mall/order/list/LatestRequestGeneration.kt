/*
 * Issues increasing request numbers so only the most recently issued one counts as current.
 */
package com.solnodex.component.mall.order.list

internal class LatestRequestGeneration {
    private var value = 0L

    fun next(): Long {
        value += 1L
        return value
    }

    fun isCurrent(generation: Long): Boolean = generation == value
}
