/*
 * Holds the id and display title of one chosen record store; both are required.
 */
package com.solnodex.symphony.web

data class RecordStoreSelectionResult(
    val storeId: String,
    val storeTitle: String,
)
