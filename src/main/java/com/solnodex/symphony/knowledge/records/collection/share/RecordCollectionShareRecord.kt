package com.solnodex.symphony.knowledge.records.collection.share

/**
 * One collected record card projected into the share renderer.
 */
data class RecordCollectionShareRecord(
    val identity: String,
    val coverUrl: String?,
    val title: String,
    val creator: String,
    val metadataFields: List<String>,
    val catalog: String,
    val mediumType: Int,
    val subFormatType: String?,
    val archiveIndex: Int?,
    val archiveCount: Int?,
)
