/*
 * Orders pairs by their Long key, ascending, ignoring the second value.
 */
package com.solnodex.symphony.note.publish

import kotlin.comparisons.compareValues
import kotlin.Pair

private class CurrentMetaOrderComparator<T> : Comparator<Pair<Long, T>> {
    override fun compare(
        a: Pair<Long, T>,
        b: Pair<Long, T>
    ): Int {
        // E.g. (2, x) sorts before (5, y); equal keys compare as 0.
        return compareValues(a.first, b.first)
    }
}
