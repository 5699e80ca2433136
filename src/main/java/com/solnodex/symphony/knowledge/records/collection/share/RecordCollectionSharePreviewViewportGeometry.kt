/*
 * The preview's viewport height, content height and maximum scroll distance, all in dp.
 */
package com.solnodex.symphony.knowledge.records.collection.share

data class RecordCollectionSharePreviewViewportGeometry(
    val viewportHeightDp: Float,
    val contentHeightDp: Float,
    val maxScrollDp: Float,
)
