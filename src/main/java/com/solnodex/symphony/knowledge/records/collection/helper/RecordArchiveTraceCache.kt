/*
 * Remembers the most recent trace ids up to capacity and evicts the oldest by insertion order, so
 * a repeated id can be detected.
 */
package com.solnodex.symphony.knowledge.records.collection.helper

internal class RecordArchiveTraceCache(private val capacity: Int = 32) {
    init {
        require(capacity > 0)
    }

    private val traceIds = LinkedHashSet<String>()

    fun markIfNew(traceId: String): Boolean {
        if (!traceIds.add(traceId)) {
            return false
        }

        // A repeated id is rejected by add before this step and keeps its original position in
        // eviction order.
        if (traceIds.size > capacity) {
            val iterator = traceIds.iterator()
            iterator.next()
            iterator.remove()
        }

        return true
    }
}
