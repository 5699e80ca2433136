package com.solnodex.symphony.knowledge.records.collection.share

/**
 * State passed into the share renderer.
 */
data class RecordCollectionShareSnapshot(
    val groupId: Int,
    val groupName: String,
    val layout: RecordCollectionShareLayout,
    val records: List<RecordCollectionShareRecord>,
    val avatarUrl: String?,
    val username: String,
    val statistics: RecordCollectionShareStatistics?,
    val sortCode: Int?,
    val filterFingerprint: String,
    val firstVisibleRecordIdentity: String,
)
