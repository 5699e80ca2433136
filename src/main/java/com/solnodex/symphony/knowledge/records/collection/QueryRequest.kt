/*
 * Bundles one query's sort code, filters, refresh time and version.
 */
package com.solnodex.symphony.knowledge.records.collection

internal data class QueryRequest(
    val sortCode: Int?,
    val filters: String?,
    val refreshTimestamp: Long,
    val queryVersion: Long,
)
