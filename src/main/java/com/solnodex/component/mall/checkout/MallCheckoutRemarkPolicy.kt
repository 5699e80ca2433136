package com.solnodex.component.mall.checkout

import java.text.BreakIterator
import java.util.Locale

/**
 * Counts and truncates text by grapheme cluster. UTF-16 offsets are taken only from
 * character break boundaries, so a truncated string cannot contain half a cluster.
 */
object MallCheckoutRemarkPolicy {

    /**
     * Offsets run from 0 to value.length, so n clusters give n+1 entries; empty text gives just
     * [0].
     */
    private fun boundaries(value: String): List<Int> {
        val iterator = BreakIterator.getCharacterInstance(Locale.ROOT)
        iterator.setText(value)
        var start = iterator.first()
        val offsets = mutableListOf<Int>()
        while (start != BreakIterator.DONE) {
            offsets += start
            start = iterator.next()
        }
        return offsets
    }

    fun graphemeCount(value: String): Int = boundaries(value).size - 1

    fun take(value: String, maxGraphemes: Int): String {
        // A non-positive limit or empty text yields an empty string.
        if (maxGraphemes <= 0 || value.isEmpty()) return ""
        val clusterBounds = boundaries(value)
        val clusters = clusterBounds.size - 1
        // Entry maxGraphemes ends that cluster, e.g. limit 2 cuts at the third offset.
        return if (clusters <= maxGraphemes) value else value.substring(0, clusterBounds[maxGraphemes])
    }
}
