/*
 * Identifies one bar info load by its sequence and version counters.
 */
package com.solnodex.symphony.knowledge.records.collection

internal data class BarInfoRequest(
    val sequence: Long,
    val queryVersion: Long,
    val invalidationVersion: Long,
    val updateSelectedSort: Boolean,
)
