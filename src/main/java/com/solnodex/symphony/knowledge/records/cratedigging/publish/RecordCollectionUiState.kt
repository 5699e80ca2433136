/*
 * Holds the text fields for a record collection; each defaults to empty.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.publish

data class RecordCollectionUiState(
    val collectionName: String = "",
    val collectionDescription: String = "",
    val recordGroupName: String = ""
)
