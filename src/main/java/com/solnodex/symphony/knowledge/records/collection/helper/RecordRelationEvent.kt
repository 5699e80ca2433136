/*
 * Immutable change record; targetStatus carries the adapter's codes 0, 1 or 2.
 */
package com.solnodex.symphony.knowledge.records.collection.helper

data class RecordRelationEvent(
    val entityIds: List<String>,
    val targetStatus: Int,
    val applyMode: ApplyMode,
    val source: String,
    val traceId: String,
    val originStack: OriginStack,
    val refreshHints: RefreshHints = RefreshHints.None
)
