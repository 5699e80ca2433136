package com.solnodex.symphony.knowledge.records.collection

private const val PRICE_FILTER_KEY = "filter_106"

/**
 * Counts selected values per key, but the price filter at most once: {a:[x,y],
 * filter_106:["-1,200"]} gives 3.
 */
private fun Map<String, List<String>>.getFilterCountNum(): Int {
    var count = 0
    for ((key, values) in this) {
        if (key == PRICE_FILTER_KEY) {
            // The price filter is a "start,end" pair; it counts once if either bound is set (not empty and not "-1")
            val value = values.firstOrNull() ?: continue
            val split = value.split(",")
            // A missing bound counts as unset: "100" counts, "," does not.
            val startValid = split.getOrNull(0)?.isNotEmpty() == true && split.getOrNull(0) != "-1"
            val endValid = split.getOrNull(1)?.isNotEmpty() == true && split.getOrNull(1) != "-1"
            if (startValid || endValid) {
                count++
            }
        } else {
            count += values.size
        }
    }
    return count
}
